/*
 * Holds process-wide settings as mutable static fields that other classes read and write directly:
 * the game's credentials, key parts for request encryption, values filled from the init answer,
 * values from the login answer, and login-state flags. Each value lasts for the life of the
 * process until code assigns it again.
 */
package com.EldaLio.config;

/**
 * SDK 全局配置。init 的返回与登录的返回写到这里，各界面直接读取。
 */
public class AppConfig {

    /**
     * 服务器地址，默认是本机的服务端替身；测试把它指向自己启动的端口。
     */
    public static String serverUrl = "http://127.0.0.1:8090/";

    // 游戏方提供的参数
    public static String appId = "";
    /**
     * InitTask.execute copies the game's id and key here before sending its init request.
     */
    public static String appKey = "";

    /**
     * SDK 请求的加密 key 为 keyPrefix + appKey。
     */
    public static String keyPrefix = "EldaLioSdk#2.5#";

    /**
     * 数据接口的加密 key 为 signKeyPrefix + signKeySuffix。
     */
    public static String signKeyPrefix = "EldaLioSign#";
    public static String signKeySuffix = "2.5#data";

    // init 返回
    public static boolean initialized = false;
    /**
     * InitTask fills these with optString, which yields an empty string rather than null for a
     * missing key.
     */
    public static String customServicePhone = "";
    public static String customServiceQq = "";
    public static String customServiceQqGroup = "";
    public static String qqServiceUrl = "";
    public static String agreementUrl = "";
    public static String privacyUrl = "";

    // 登录返回
    public static String account = "";
    public static String userCode = "";
    public static String password = "";
    public static String sdkVersion = "";
    public static boolean phoneBound = false;
    public static String boundPhone = "";
    public static boolean realNameVerified = false;
    public static boolean needBindAccount = false;
    public static boolean realNameEnabled = false;
    public static boolean bindPhoneEnabled = false;
    public static boolean noticeEnabled = false;
    public static String noticeUrl = "";

    // 登录状态
    public static boolean loggedOut = false;
    public static boolean switchingAccount = false;
    public static boolean bindRequestShown = false;
}
