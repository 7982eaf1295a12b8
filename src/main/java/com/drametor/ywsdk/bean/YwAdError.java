/*
 * Plain holder for an ad error. The strings start empty rather than null and code starts at 0, so
 * toString prints empty quotes for unset fields. Example: code 3 with only msg set to x gives
 * YwAdError{code=3, msg='x', extMsg='', thirdCode='', thirdMsg=''}.
 */
package com.drametor.ywsdk.bean;

/**
 * 广告错误：SDK 的错误码与信息，及第三方广告 SDK 的错误码与信息
 */
public class YwAdError {
    private int code;
    private String msg = "";
    private String extMsg = "";
    private String thirdCode = "";
    private String thirdMsg = "";

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getExtMsg() {
        return extMsg;
    }

    public void setExtMsg(String extMsg) {
        this.extMsg = extMsg;
    }

    public String getThirdCode() {
        return thirdCode;
    }

    public void setThirdCode(String thirdCode) {
        this.thirdCode = thirdCode;
    }

    public String getThirdMsg() {
        return thirdMsg;
    }

    public void setThirdMsg(String thirdMsg) {
        this.thirdMsg = thirdMsg;
    }

    @Override
    public String toString() {
        return "YwAdError{code=" + code + ", msg='" + msg + "', extMsg='" + extMsg + "', thirdCode='"
                + thirdCode + "', thirdMsg='" + thirdMsg + "'}";
    }
}
