// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk, not served here): BaseResp, WeChat's
// answer to a request; errCode 0 = done, -2 = cancelled by the user.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {

    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();
}
