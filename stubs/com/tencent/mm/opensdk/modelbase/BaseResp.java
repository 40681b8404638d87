package com.tencent.mm.opensdk.modelbase;

/**
 * Stand-in for the WeChat OpenSDK (see IWXAPI): the answer handed to IWXAPIEventHandler.onResp.
 */
public class BaseResp {
    public int errCode;
    public String errStr;
}
