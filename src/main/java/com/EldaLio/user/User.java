/*
 * Holds one user's name, password and uid, set in the constructor and read only through getters;
 * UserManager writes it as Gson JSON, so these field names become the keys in the saved file.
 */
package com.EldaLio.user;

/**
 * 当前登录的用户：用户名、密码、用户编号（uid，即 userCode）。
 */
public class User {
    private String userName;
    private String pwd;
    private String uid;

    public User(String userName, String pwd, String uid) {
        this.userName = userName;
        this.pwd = pwd;
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getPwd() {
        return pwd;
    }

    public String getUid() {
        return uid;
    }
}
