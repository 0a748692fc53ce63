/*
 * Device and network details that startSession posts to v1/user/session, whose reply is a
 * SessionResult. Every field is a public String that the caller fills directly; the snake_case
 * names come from the SerializedName annotations, and the rest, such as dpi, imei or timezone, go
 * out under their Java names.
 */
package com.solvora.usercenter.habibi.model;

import com.google.gson.annotations.SerializedName;

/**
 * The device and place a session starts from.
 */
public class SessionInfo {
    @SerializedName("channel_name")
    public String channelName;
    @SerializedName("android_id")
    public String androidId;
    @SerializedName("carrier_name")
    public String carrierName;
    @SerializedName("device_brand")
    public String deviceBrand;
    @SerializedName("device_model")
    public String deviceModel;
    @SerializedName("device_name")
    public String deviceName;
    @SerializedName("device_version")
    public String deviceVersion;
    @SerializedName("device_os_api")
    public String deviceOsApi;
    public String dpi;
    @SerializedName("google_ad_id")
    public String googleAdId;
    public String imei;
    @SerializedName("language_type")
    public String languageType;
    public String lat;
    public String lon;
    public String network;
    public String resolution;
    public String telphone;
    public String timezone;
    @SerializedName("wifi_ssid")
    public String wifiSsid;
    @SerializedName("push_id")
    public String pushId;
}
