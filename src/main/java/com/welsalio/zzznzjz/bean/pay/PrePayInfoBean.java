/*
 * Prepay reply with one field for each payment method: the Alipay order string or the WeChat
 * parameter set.
 */
package com.welsalio.zzznzjz.bean.pay;

/**
 * 预支付信息：支付宝订单串，或微信支付参数
 */
public class PrePayInfoBean {
    private String alipayParameter;
    private WechatPayParameter weixinParameter;

    public String getAlipayParameter() {
        return alipayParameter;
    }

    public WechatPayParameter getWeixinParameter() {
        return weixinParameter;
    }
}
