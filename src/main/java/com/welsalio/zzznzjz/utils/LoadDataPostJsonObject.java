/*
 * Builds a flat JSON object of string pairs for POST bodies from a key list and matching values,
 * through a shared instance that holds no state.
 */
package com.welsalio.zzznzjz.utils;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

/**
 * 组装 POST 的 JSON：键和值按位置对应
 */
public class LoadDataPostJsonObject {

    private static final LoadDataPostJsonObject instance = new LoadDataPostJsonObject();

    public static LoadDataPostJsonObject getInstance() {
        return instance;
    }

    public List<String> GetStringToList(String... keys) {
        return Arrays.asList(keys);
    }

    public JsonObject GetStringJsonObj(List<String> keys, String... values) {
        JsonObject json = new JsonObject();
        // Stops at the shorter of the two: keys [a, b, c] with values ("1", "2") give
        // {"a":"1","b":"2"}. A repeated key keeps its last value.
        for (int i = 0; i < keys.size() && i < values.length; i++) {
            json.addProperty(keys.get(i), values[i]);
        }
        return json;
    }
}
