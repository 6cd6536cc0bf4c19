/*
 * Holds one user's account, login and in-game role data as plain mutable fields with getters and
 * setters and no validation. Cache.setCache copies only uid, username, password, phone, gameid,
 * cuid and sessionID from an instance, so the remaining fields reach the cached user only through
 * its setters. It implements Serializable without declaring a serialVersionUID, so the runtime
 * derives one from the class shape and it changes when fields are added or removed.
 */
package com.ixrevan.sdk.bean;

import java.io.Serializable;

public class UserInfo implements Serializable {

    private String gameid;
    /**
     * Cache.checkUserLogin treats the user as logged in exactly when this is non-null and
     * non-empty.
     */
    private String uid;
    private String username;
    private String password;
    private String phone;
    private String cuid;
    private String isselected;
    private String attach;
    private String status;
    private String loginStatus;
    private String time;
    /**
     * Copied by Cache.setCache but not consulted by checkUserLogin.
     */
    private String sessionID;
    private String loginTime;
    /**
     * An int, so it reads 0 until set, while the string fields read null.
     */
    private int dataType;

    /**
     * The server and role fields are not copied by Cache.setCache; on the cached user they change
     * only through setters called on the object returned by getCache.
     */
    private String serverID;
    private String servername;
    private String roleID;
    private String roleNum;
    private String roleName;
    private String roleLevel;//角色等级
    /**
     * An int, so it reads 0 until set and cannot go beyond the int range.
     */
    private int moneyNum;//游戏币数值

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCuid() {
        return cuid;
    }

    public void setCuid(String cuid) {
        this.cuid = cuid;
    }

    public String getIsselected() {
        return isselected;
    }

    public void setIsselected(String isselected) {
        this.isselected = isselected;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(String loginStatus) {
        this.loginStatus = loginStatus;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServername() {
        return servername;
    }

    public void setServername(String servername) {
        this.servername = servername;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleNum() {
        return roleNum;
    }

    public void setRoleNum(String roleNum) {
        this.roleNum = roleNum;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }
}
