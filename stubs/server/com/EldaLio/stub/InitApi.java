package com.EldaLio.stub;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the SDK server's part that serves init, the default request, the agreement/privacy pages and the APK download.
 * Each app's init settings are the stand-in's own config (Settings, kept in StubServer.extra under
 * "init:" + app id); the APK it serves is a small file it makes itself.
 */
public class InitApi {

    /**
     * What "sdk/init" answers for one app. A non-null closedText makes init fail with that text.
     */
    public static class Settings {
        public String phone = "400-000-0000";
        public String qq = "10000";
        public String qqGroup = "20000";
        /** Empty: the chat address of qq, in the form a QQ chat link takes. */
        public String qqUrl = "";
        public int apkVersion = 1;
        public String closedText;
    }

    public static Settings settings(StubServer s, String appId) {
        synchronized (s.extra) {
            return (Settings) s.extra.computeIfAbsent("init:" + appId, k -> new Settings());
        }
    }

    static void register(StubServer s) {
        s.register("sdk/init", call -> {
            Settings set = settings(call.server, call.gid);
            if (set.closedText != null) {
                throw new StubServer.Fail(set.closedText);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("phone", set.phone);
            data.put("qq", set.qq);
            data.put("qqGroup", set.qqGroup);
            data.put("qqUrl", set.qqUrl.isEmpty()
                    ? "mqqwpa://im/chat?chat_type=wpa&uin=" + set.qq + "&version=1" : set.qqUrl);
            data.put("agreementUrl", call.server.url() + "page/agreement");
            data.put("privacyUrl", call.server.url() + "page/privacy");
            data.put("apkVersion", set.apkVersion);
            data.put("apkUrl", call.server.url() + "apk/latest.apk");
            return data;
        });
        s.register("sdk/default", InitApi::defaultLogin);
        s.registerRaw("page/agreement", ex -> StubServer.send(ex, 200, "text/html; charset=utf-8",
                page("服务协议", "使用本游戏服务即表示同意本协议。").getBytes(StandardCharsets.UTF_8)));
        s.registerRaw("page/privacy", ex -> StubServer.send(ex, 200, "text/html; charset=utf-8",
                page("隐私声明", "我们只保存登录所需的账号信息。").getBytes(StandardCharsets.UTF_8)));
        s.registerRaw("apk/latest.apk", ex -> {
            // A small file made here: the zip "PK" header and zeros.
            byte[] bytes = new byte[8192];
            bytes[0] = 'P';
            bytes[1] = 'K';
            StubServer.send(ex, 200, "application/vnd.android.package-archive", bytes);
        });
    }

    private static String page(String title, String text) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3><p>" + text + "</p></body></html>";
    }

    /**
     * SdkCore's request: {"Gid", "Data": {userName, userCode, sign}, ...}. The account is found by
     * its user code, else by its name, else made under that name.
     */
    private static Object defaultLogin(StubServer.Call call) throws StubServer.Fail {
        JsonObject d = call.body.getAsJsonObject("Data");
        if (d == null) {
            throw new StubServer.Fail("参数错误");
        }
        String userName = d.has("userName") ? d.get("userName").getAsString() : "";
        String userCode = d.has("userCode") ? d.get("userCode").getAsString() : "";
        StubServer server = call.server;
        StubServer.Account a = server.findByUserCode(userCode);
        if (a == null) {
            a = server.findByAccount(userName);
        }
        if (a == null) {
            if (userName.isEmpty()) {
                throw new StubServer.Fail("用户名不能为空");
            }
            a = server.newAccount();
            a.account = userName;
            a.userName = userName;
            a.password = "";
        }
        return LoginApi.answer(a);
    }
}
