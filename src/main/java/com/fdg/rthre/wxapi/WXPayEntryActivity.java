/*
 * Receives the result WeChat delivers after a payment and closes at once. onCreate passes the
 * launching intent to the SDK's handleIntent, which calls back onResp with this activity as
 * handler.
 */
package com.fdg.rthre.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付的回调页：收到结果后发送 pay_broadcastreceiver 广播，由支付页去查询订单
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
    }

    @Override
    public void onResp(BaseResp resp) {
        // The response itself is never read; the broadcast only tells the pay screen to query the
        // order, and that query decides success.
        sendBroadcast(new Intent("pay_broadcastreceiver"));
        finish();
    }
}
