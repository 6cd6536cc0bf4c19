/*
 * Carries one player event for statistics: a type code from the five constants below, user and
 * role identifiers, server identifiers, an attach string and a money count. Every identifier,
 * including role level, is kept as a string, so callers that need numbers convert them themselves.
 * Getters and setters pass values in and out without validation, and until set dataType and
 * moneyNum read 0 and the strings read null.
 */
package com.belsavo.sdk.bean;

public class UserExtraData {

    /**
     * 数据统计类型--注册
     */
    public static final int TYPE_REGISTER = 1;
    /**
     * 数据统计类型--登录
     */
    public static final int TYPE_LOGIN = 2;
    /**
     * 数据统计类型--注销
     */
    public static final int TYPE_LOGOUT = 3;
    /**
     * 数据统计类型--创建角色
     */
    public static final int TYPE_CREATE_ROLE = 4;
    /**
     * 数据统计类型--角色升级
     */
    public static final int TYPE_ROLE_UP = 5;

    private String uid;//用户ID
    private String attach;
    private String roleID;//角色ID
    private String roleName;//角色名称
    /**
     * Stored as text, so ordering levels needs parsing first, since "10" sorts before "9" as a
     * string.
     */
    private String roleLevel;//角色等级
    private String serverID;//服务器ID
    private String serverName;//服务器名称

    /**
     * Expected to hold one of the TYPE_ constants; the setter takes any int, and the default 0
     * matches none of them.
     */
    private int dataType;//1-注册 2-登录 3-注销 4-创建角色 5-角色升级
    private int moneyNum;
    public String getAttach() {
        return attach;
    }

    public int getDataType() {
        return dataType;
    }

    public int getMoneyNum() {
        return moneyNum;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public String getUid() {
        return uid;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
