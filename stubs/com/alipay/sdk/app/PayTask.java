package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask (not served by any registry). It takes no payment: payV2
 * logs the order string it gets and answers "6001" (cancelled by the user), so an order stays unpaid.
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * The real payV2 blocks while Alipay's payment runs; this one returns at once.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Log.i("PayTask", "payV2 " + orderInfo);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "stand-in: no payment made");
        result.put("result", "");
        return result;
    }
}
