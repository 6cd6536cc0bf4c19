/*
 * Carries one device's identifiers and network details (device code, IP, IMEI, MAC, an info string
 * and an integer resource value) as plain fields with getters and setters, with no logic; strings
 * read null and resource reads 0 until set.
 */
package com.ixrevan.sdk.bean;

public class Device {
    private String deviceCode;
    private String ip;
    private String imei;
    private String mac;
    private String deviceInfo;
    private int resource;

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getIp() { return ip; }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getImei() { return imei; }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public int getResource() {
        return resource;
    }

    public void setResource(int resource) {
        this.resource = resource;
    }
}
