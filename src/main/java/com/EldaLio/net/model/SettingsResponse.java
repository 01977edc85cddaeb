/*
 * Read-only account state from library/settings, filled only by JSON mapping. Absent keys leave
 * strings null and booleans false.
 */
package com.EldaLio.net.model;

/**
 * library/settings 的返回：当前用户的账号状态。字段名也是 library/settingItem 的 id。
 */
public class SettingsResponse {

    /**
     * Text here, as in LoginResponse.
     */
    private String userCode;
    private String account;
    private String userName;
    /** 绑定的手机号，未绑定为 "" */
    private String phone;
    private boolean realNameVerified;
    private boolean guest;

    public String getUserCode() {
        return userCode;
    }

    public String getAccount() {
        return account;
    }

    public String getUserName() {
        return userName;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isRealNameVerified() {
        return realNameVerified;
    }

    public boolean isGuest() {
        return guest;
    }
}
