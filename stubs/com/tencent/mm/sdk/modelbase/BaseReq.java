// Stand-in for the WeChat SDK's BaseReq: the base type of requests sent through IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
