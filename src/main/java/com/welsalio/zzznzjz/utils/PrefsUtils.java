/*
 * Stores the guide-shown flag as a boolean in the private "settings" preferences file. The file is
 * looked up through App's context on every call.
 */
package com.welsalio.zzznzjz.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.welsalio.zzznzjz.App;

/**
 * 应用设置
 */
public class PrefsUtils {

    private static final String KEY_GUIDE_SHOWN = "guide_shown";
    private static final PrefsUtils instance = new PrefsUtils();

    public static PrefsUtils getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return App.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public boolean isGuideShown() {
        // Defaults to false, so the guide counts as not shown on a fresh install or after app data
        // is cleared.
        return prefs().getBoolean(KEY_GUIDE_SHOWN, false);
    }

    public void setGuideShown(boolean shown) {
        // apply() writes to disk in the background, but a read right after this call already sees
        // the new value.
        prefs().edit().putBoolean(KEY_GUIDE_SHOWN, shown).apply();
    }
}
