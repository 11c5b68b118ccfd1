// Stand-in for the WeChat SDK's BaseResp: the result handed to IWXAPIEventHandler.onResp.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    /** 0 paid, -1 failed, -2 cancelled by the user. */
    public int errCode;
}
