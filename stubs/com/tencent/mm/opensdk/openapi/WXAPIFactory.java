package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * Stand-in for the WeChat OpenSDK (see IWXAPI).
 */
public class WXAPIFactory {

    private static final String EXTRA_ERR_CODE = "wxapi_errcode";
    private static final String EXTRA_ERR_STR = "wxapi_errstr";
    /** WeChat's ERR_USER_CANCEL: the payment was not made. */
    private static final int UNPAID = -2;

    public static IWXAPI createWXAPI(final Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                Log.i("WXAPI", "registerApp " + id);
                return true;
            }

            @Override
            public boolean sendReq(PayReq req) {
                Log.i("WXAPI", "sendReq appId=" + req.appId + " partnerId=" + req.partnerId + " prepayId=" + req.prepayId
                        + " package=" + req.packageValue + " nonceStr=" + req.nonceStr + " timeStamp=" + req.timeStamp + " sign=" + req.sign);
                // The real SDK sends the request to the WeChat app; here the app's own
                // WXPayEntryActivity starts at once with code -2.
                Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                        .putExtra(EXTRA_ERR_CODE, UNPAID)
                        .putExtra(EXTRA_ERR_STR, "stand-in: no payment made")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // Only intents from this class's sendReq carry these extras.
                if (!intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, UNPAID);
                resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
