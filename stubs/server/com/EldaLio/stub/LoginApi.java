package com.EldaLio.stub;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the SDK server's part that serves sign-in and the SMS gateway.
 * login/fast {udid}: the guest account of that device (made on first use); login/phone
 * {phone, code}: the code must be the last one issued to that phone (a new phone gets an account);
 * login/account {account, password}; sms/send {phone, type}: issues a code and keeps it.
 * Every login answers with the LoginResponse keys.
 */
class LoginApi {

    static void register(StubServer s) {
        s.register("sms/send", call -> {
            String phone = call.get("phone");
            if (!phone.matches("1\\d{10}")) {
                throw new StubServer.Fail("手机号码格式不正确");
            }
            call.server.issueCode(phone);
            return "";
        });
        s.register("login/fast", call -> {
            String udid = call.get("udid");
            if (udid.isEmpty()) {
                throw new StubServer.Fail("设备标识为空");
            }
            StubServer.Account a = call.server.findByUdid(udid);
            if (a == null) {
                a = call.server.newAccount();
                a.udid = udid;
                a.guest = true;
                a.account = "yk" + a.userCode;
                a.userName = a.account;
                a.password = "";
            }
            return answer(a);
        });
        s.register("login/phone", call -> {
            String phone = call.get("phone");
            String code = call.server.lastCode(phone);
            if (code == null || !code.equals(call.get("code"))) {
                throw new StubServer.Fail("验证码错误");
            }
            StubServer.Account a = call.server.findByPhone(phone);
            if (a == null) {
                a = call.server.newAccount();
                a.phone = phone;
                a.account = phone;
                a.userName = phone;
                a.password = "";
            }
            return answer(a);
        });
        s.register("login/account", call -> {
            StubServer.Account a = call.server.findByAccount(call.get("account"));
            if (a == null) {
                // a bound phone number signs in as the account too
                a = call.server.findByPhone(call.get("account"));
            }
            if (a == null) {
                throw new StubServer.Fail("账号不存在");
            }
            if (a.password == null || a.password.isEmpty() || !a.password.equals(call.get("password"))) {
                throw new StubServer.Fail("密码错误");
            }
            return answer(a);
        });
    }

    /**
     * A signed-in account as the LoginResponse keys; each login gets a new token.
     */
    static Map<String, Object> answer(StubServer.Account a) throws StubServer.Fail {
        if (!a.enabled) {
            throw new StubServer.Fail("账号已被禁用");
        }
        a.token = Long.toHexString(Double.doubleToLongBits(Math.random()));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("userName", a.userName);
        r.put("account", a.account);
        r.put("password", a.password);
        r.put("userCode", a.userCode);
        r.put("loginToken", a.token);
        r.put("sdkVersion", "2.5");
        r.put("realNameStatus", 1);
        r.put("bindPhoneStatus", 1);
        r.put("noticeStatus", 1);
        r.put("noticeUrl", "");
        r.put("phoneNum", a.phone == null ? "" : a.phone);
        r.put("realNameVerified", a.realName != null && !a.realName.isEmpty());
        r.put("guest", a.guest);
        return r;
    }
}
