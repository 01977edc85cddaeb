/*
 * Plain holder for the user name, user code and login token handed to the game after a login; it
 * does no validation, and each field stays null until it is set.
 */
package com.EldaLio.common;

/**
 * 登录成功后交给游戏的信息。
 */
public class LoginMessageInfo {
    private String userName;
    private String userCode;
    private String loginToken;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }
}
