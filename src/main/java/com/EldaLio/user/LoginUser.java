/*
 * Serializable record of one saved login: a name, a secret, and the way it was used.
 */
package com.EldaLio.user;

import java.io.Serializable;

/**
 * 保存在本地的登录记录：账号（或手机号）、密码（或验证码）和登录方式。
 */
public class LoginUser implements Serializable {
    /**
     * Fixed, so stored copies keep deserializing as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    public enum LoginType {
        /**
         * Enum values are serialized by name, so renaming one breaks reading saved records.
         */
        PHONE_CODE, ACCOUNT_PWD, FAST_LOGIN
    }

    private String name;
    private String psw;
    private LoginType type;

    /**
     * Leaves type null until setType is called.
     */
    public LoginUser(String name, String psw) {
        this.name = name;
        this.psw = psw;
    }

    public LoginUser(String name, String psw, LoginType type) {
        this.name = name;
        this.psw = psw;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getPsw() {
        return psw;
    }

    public LoginType getType() {
        return type;
    }

    public void setType(LoginType type) {
        this.type = type;
    }
}
