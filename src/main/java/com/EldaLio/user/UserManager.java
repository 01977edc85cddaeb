/*
 * Keeps the logged-in user in a process-wide singleton and copies the latest login to a file on
 * external storage. saveUser sets the in-memory user and then writes Gson JSON passed through
 * TextCodec.encode. readUser reverses this: it decodes with TextCodec and parses the result back
 * into a User. isLogin and cleanUser touch only the in-memory field, so the file outlives a logout
 * and a restart.
 */
package com.EldaLio.user;

import android.os.Environment;
import android.text.TextUtils;

import com.EldaLio.storage.TextCodec;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

/**
 * 当前登录用户保存在内存中；最近一次登录的用户另存到外部存储的 Lgame/User 文件（TextCodec 编码），
 * 重启后 readUser 读回。
 */
public class UserManager {
    private static UserManager instance;
    private User user;

    /**
     * The method is static synchronized, so it locks on the class and concurrent first callers
     * still get the same single instance.
     */
    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    private static File userFile() {
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Lgame/User");
    }

    /**
     * 登录成功后保存：内存中的当前用户 + 本地文件
     */
    public void saveUser(String userName, String pwd, String uid) {
        // The in-memory user is set before the write, so the user counts as logged in even when
        // the file write fails and only a stack trace is printed.
        user = new User(userName, pwd, uid);
        File file = userFile();
        try {
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            out.write(TextCodec.encode(new Gson().toJson(user).getBytes("UTF-8")).getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 当前登录的用户，未登录时为 null
     */
    public User getUser() {
        return user;
    }

    public boolean isLogin() {
        return user != null;
    }

    /**
     * 注销 / 登录失败：只清除内存中的用户，本地文件保留供下次登录使用
     */
    public void cleanUser() {
        user = null;
    }

    /**
     * 读取本地文件中保存的用户，没有时返回 null
     */
    public User readUser() {
        File file = userFile();
        if (!file.exists()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            in.close();
            // All bytes are collected before decoding because TextCodec.decode takes the whole
            // encoded string at once.
            String json = TextCodec.decode(bytes.toString("UTF-8"));
            // An empty decode result gives null. I/O and JSON errors also give null, so callers
            // see all of these as "no saved user".
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            return new Gson().fromJson(json, User.class);
        } catch (IOException | JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }
}
