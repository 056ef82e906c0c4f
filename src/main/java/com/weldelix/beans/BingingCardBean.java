/*
 * Carries a result message and a return code, both as strings, so callers compare the code as
 * text.
 */
package com.weldelix.beans;

/**
 * 错误信息，成功或失败
 */

public class BingingCardBean {
    /**
     * 成功或者失败的信息
     */
    private String ret_msg;

    /**
     * 错误码
     */
    private String returnCode;

    public String getRet_msg() {
        return ret_msg;
    }

    public void setRet_msg(String ret_msg) {
        this.ret_msg = ret_msg;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }
}
