/*
 * Groups the three page addresses held by Cache as serializable string fields with getters and
 * setters, so the set can be passed where Serializable is required; each reads null until set.
 */
package com.ixrevan.sdk.bean;

import java.io.Serializable;

public class HtmlLink implements Serializable {
    private String helpUrl;//客服地址
    private String forceAuthUrl;//强制认证页面
    private String authUrl;//授权页面

    public String getHelpUrl() {
        return helpUrl;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    public String getForceAuthUrl() {
        return forceAuthUrl;
    }

    public void setForceAuthUrl(String forceAuthUrl) {
        this.forceAuthUrl = forceAuthUrl;
    }

    public String getAuthUrl() {
        return authUrl;
    }

    public void setAuthUrl(String authUrl) {
        this.authUrl = authUrl;
    }
}
