/*
 * Mutable holder of device details, namely IP, Google id and Android id, set through the
 * constructor or setters, with the device type fixed to "Android".
 */
package com.evsanor.analytics.domain.model.main;

public class DeviceInfo {

    /**
     * Final and initialised inline, so neither constructor nor any setter can change it and
     * getDevice always returns "Android".
     */
    private final String device = "Android";

    private String deviceIP;

    private String googleId;

    private String androidId;

    public DeviceInfo(String deviceIP, String googleId, String androidId) {
        this.deviceIP = deviceIP;
        this.googleId = googleId;
        this.androidId = androidId;
    }

    /**
     * Leaves the three ids null until the setters run.
     */
    public DeviceInfo() {

    }

    public String getDevice() {
        return device;
    }

    public String getDeviceIP() {
        return deviceIP;
    }

    public void setDeviceIP(String deviceIP) {
        this.deviceIP = deviceIP;
    }

    public String getGoogleId() {
        return googleId;
    }

    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }
}
