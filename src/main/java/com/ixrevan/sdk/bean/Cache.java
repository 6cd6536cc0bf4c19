/*
 * Keeps process-wide session state in one lazily created instance: the logged-in user, game and
 * channel identifiers, counters, links and device data, mostly held as strings that are set
 * elsewhere and read back unchanged. The logged-in check depends only on the cached user's uid.
 * setCache merges a subset of user fields into the held user object instead of replacing it. A few
 * getters substitute defaults while their value is unset.
 */
package com.ixrevan.sdk.bean;

import android.text.TextUtils;

public class Cache {
    private UserInfo userinfo;
    private String gameid;
    private String channel;
    private String token;
    private String giftCount;
    private String deductionCount;
    private String deductionUnRead;
    private String childCreateCount;
    private String newdecuation;
    private String logo;
    private String notifytime;
    private String autotime;
    private String agent;
    private String fullAgent;
    private String appid;
    private String isC;
    private String isShowPermission;//是否开启权限弹窗
    private String giftUnRead;
    private HtmlLink htmlLink;//H5地址：客服地址、强制认证页面、授权页面
    private Device dm;
    private boolean isEmulator;//是否是模拟器
    private String userProtocolLink;//用户协议地址
    private String userPrivacyAgreementLink;//用户隐私协议地址
    private String popTime;
    private String gameProtocol;
    private int sdkFrameworkCode;
    private String sdkPopTextConfig;

    private static Cache cache = null;

    /**
     * The second null check, made while holding the lock on the class, stops two threads that both
     * saw null outside the lock from each creating an instance; once created, calls return without
     * locking.
     */
    public static Cache getInstance() {
        if (cache == null) {
            synchronized (Cache.class) {
                if (cache == null) {
                    cache = new Cache();
                }
            }
        }
        return cache;
    }

    /**
     * True only when a user is held and its uid is neither null nor empty; no other field, such as
     * the session ID, is checked, so a user with a uid but no session still counts as logged in.
     */
    public boolean checkUserLogin() {
        return null != userinfo && !TextUtils.isEmpty(userinfo.getUid());
    }

    /**
     * Returns the held object itself, so changes a caller makes to it change the cached user
     * directly.
     */
    public UserInfo getCache() {
        return userinfo;
    }

    /**
     * Copies uid, username, password, phone, game id, cuid and session ID from info into the held
     * user, creating a new one if none is held; every other field of an existing held user, such
     * as role data, keeps its old value. A null info throws NullPointerException at the first
     * copy, before the assignment at the end, so the held user stays as it was.
     */
    public void setCache(UserInfo info) {
        UserInfo u = getCache();
        if (null == u) {
            u = new UserInfo();
        }
        u.setUid(info.getUid());
        u.setUsername(info.getUsername());
        u.setPassword(info.getPassword());
        u.setPhone(info.getPhone());
        u.setGameid(info.getGameid());
        u.setCuid(info.getCuid());
        u.setSessionID(info.getSessionID());
        userinfo = u;
    }


    /**
     * After this, checkUserLogin returns false, and the next setCache starts from a fresh
     * UserInfo, so fields that setCache does not copy are gone.
     */
    public void removeCache() {
        userinfo = null;
    }

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(String giftCount) {
        this.giftCount = giftCount;
    }

    /**
     * Returns "0" instead of null while unset; a set value, even an empty string, is returned
     * unchanged.
     */
    public String getChildCreateCount() {
        if (null == childCreateCount) {
            return "0";
        }
        return childCreateCount;
    }

    public void setChildCreateCount(String childCreateCount) {
        this.childCreateCount = childCreateCount;
    }

    public String getNewdecuation() {
        return newdecuation;
    }

    public void setNewdecuation(String newdecuation) {
        this.newdecuation = newdecuation;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * Falls back to the string "2000" while unset, so callers that parse it get 2000 rather than
     * failing on null.
     */
    public String getNotifytime() {
        if (null == notifytime) {
            return "2000";
        }
        return notifytime;
    }


    public void setNotifytime(String notifytime) {
        this.notifytime = notifytime;
    }

    public String getAutotime() {
        return autotime;
    }

    public void setAutotime(String autotime) {
        this.autotime = autotime;
    }

    public String getAgent() {
        return agent;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getDeductionCount() {
        return deductionCount;
    }

    public void setDeductionCount(String deductionCount) {
        this.deductionCount = deductionCount;
    }

    public String getDeductionUnRead() {
        return deductionUnRead;
    }

    public void setDeductionUnRead(String deductionUnRead) {
        this.deductionUnRead = deductionUnRead;
    }

    public String getGiftUnRead() {
        return giftUnRead;
    }

    public void setGiftUnRead(String giftUnRead) {
        this.giftUnRead = giftUnRead;
    }

    public String getFullAgent() {
        return fullAgent;
    }

    public void setFullAgent(String fullAgent) {
        this.fullAgent = fullAgent;
    }

    public HtmlLink getHtmlLink() {
        return htmlLink;
    }

    public void setHtmlLink(HtmlLink htmlLink) {
        this.htmlLink = htmlLink;
    }

    public String getIsC() {
        return isC;
    }

    public void setIsC(String isC) {
        this.isC = isC;
    }

    /**
     * Null until setDm has been called.
     */
    public Device getDm() {
        return dm;
    }

    public void setDm(Device dm) {
        this.dm = dm;
    }

    public String getIsShowPermission() {
        return isShowPermission;
    }

    public void setIsShowPermission(String isShowPermission) {
        this.isShowPermission = isShowPermission;
    }

    public boolean isEmulator() {
        return isEmulator;
    }

    public void setEmulator(boolean emulator) {
        isEmulator = emulator;
    }

    public String getUserProtocolLink() {
        return userProtocolLink;
    }

    public void setUserProtocolLink(String userProtocolLink) {
        this.userProtocolLink = userProtocolLink;
    }

    public String getUserPrivacyAgreementLink() {
        return userPrivacyAgreementLink;
    }

    public void setUserPrivacyAgreementLink(String userPrivacyAgreementLink) {
        this.userPrivacyAgreementLink = userPrivacyAgreementLink;
    }

    public String getPopTime() {
        return popTime;
    }

    public void setPopTime(String popTime) {
        this.popTime = popTime;
    }

    public String getGameProtocol() {
        return gameProtocol;
    }

    public void setGameProtocol(String gameProtocol) {
        this.gameProtocol = gameProtocol;
    }

    /**
     * Reads 0 until set, since an int field defaults to zero.
     */
    public int getSdkFrameworkCode() {
        return sdkFrameworkCode;
    }

    public void setSdkFrameworkCode(int sdkFrameworkCode) {
        this.sdkFrameworkCode = sdkFrameworkCode;
    }

    public String getSdkPopTextConfig() {
        return sdkPopTextConfig;
    }

    public void setSdkPopTextConfig(String sdkPopTextConfig) {
        this.sdkPopTextConfig = sdkPopTextConfig;
    }
}
