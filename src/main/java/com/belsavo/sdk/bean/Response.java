package com.belsavo.sdk.bean;

/**
 * Result given to the IXQSDKListener callbacks: a code, a message and optional data. A paid result
 * also carries the amount and the pay method for the ad reports.
 */
public class Response {
    private int code;
    private String msg;
    private String data;
    private String payMoney;
    private String payMethod;

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }
}
