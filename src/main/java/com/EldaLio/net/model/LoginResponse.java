/*
 * Read-only login result: account identity, token, server switches and user state. It is exposed
 * only through getters and set only by JSON mapping.
 */
package com.EldaLio.net.model;

/**
 * 登录返回，字段名即服务端返回的 json key
 */
public class LoginResponse {

    private String userName;
    private String account;
    private String password;
    private String userCode;
    private String loginToken;
    private String sdkVersion;
    // 0 表示开启
    private int realNameStatus;
    /**
     * A missing key reads as 0, both here and in realNameStatus and noticeStatus; for
     * realNameStatus, 0 means enabled.
     */
    private int bindPhoneStatus;
    private int noticeStatus;
    /**
     * Only read out by the getter; null when the key is absent.
     */
    private String noticeUrl;
    // 绑定的手机号，没有时为 ""
    private String phoneNum;
    /**
     * A missing key gives false, both here and in guest.
     */
    private boolean realNameVerified;
    // 快速登录且未绑定的账号
    private boolean guest;

    public String getUserName() {
        return userName;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public String getUserCode() {
        return userCode;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public int getRealNameStatus() {
        return realNameStatus;
    }

    public int getBindPhoneStatus() {
        return bindPhoneStatus;
    }

    public int getNoticeStatus() {
        return noticeStatus;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public boolean isRealNameVerified() {
        return realNameVerified;
    }

    public boolean isGuest() {
        return guest;
    }
}
