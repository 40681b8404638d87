package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * Stand-in for the WeChat OpenSDK, a billing service not served by any registry: it takes no
 * payment. sendReq logs the request and answers "unpaid" the way WeChat answers, by starting
 * {app package}.wxapi.WXPayEntryActivity, whose handleIntent hands the answer to onResp.
 */
public interface IWXAPI {
    boolean registerApp(String appId);

    /**
     * The real sendReq takes any BaseReq, not only a PayReq.
     */
    boolean sendReq(PayReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
