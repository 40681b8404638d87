/*
 * WeChat payment parameters as Gson reads them from the prepay reply, each one kept as the string
 * received.
 */
package com.welsalio.zzznzjz.bean.pay;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付参数
 */
public class WechatPayParameter {
    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * The JSON key is package, which is a Java keyword, so the field has another name and
     * SerializedName maps it back. PayFlowTest expects this value to be Sign=WXPay.
     */
    @SerializedName("package")
    private String package1;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackage1() {
        return package1;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
