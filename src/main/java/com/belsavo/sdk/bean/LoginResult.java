/*
 * Holds one login outcome as plain mutable fields: a numeric code, a message, a username, a login
 * time and a sign string. XQSDK.onLoginResult hands the same instance, unchanged, to every
 * registered listener; until a setter runs, the code reads 0 and each string reads null.
 */
package com.belsavo.sdk.bean;

public class LoginResult {
    private int code;
    private String logintime;
    private String msg;
    private String sign;
    private String username;

    public int getCode() {
        return this.code;
    }

    public String getLogintime() {
        return this.logintime;
    }

    public String getMsg() {
        return this.msg;
    }

    public String getSign() {
        return this.sign;
    }

    public String getUsername() {
        return this.username;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setLogintime(String logintime) {
        this.logintime = logintime;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
