/*
 * A plain holder with a getter and setter for each field and no checks, so any field may be null
 * or empty. ExampleGameActivity fills it from its input properties and the login result, then
 * hands it to XQPay.pay.
 */
package com.belsavo.sdk.bean;

/**
 * The order a game hands to XQPay.pay. Every field is a string; price is the amount in yuan.
 */
public class PayParams {
    /**
     * The example passes the username from the login result.
     */
    private String openId;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String productId;
    private String productName;
    /**
     * The example sets this to an empty string for its first order.
     */
    private String productDesc;
    /**
     * Kept as text, so reading the amount as a number is up to whoever reads it.
     */
    private String price;
    /**
     * The example sets "order-" plus the current time in milliseconds.
     */
    private String orderID;
    /**
     * The example passes "example".
     */
    private String attach;

    public String getAttach() {
        return attach;
    }

    public String getOpenId() {
        return openId;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getPrice() {
        return price;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
