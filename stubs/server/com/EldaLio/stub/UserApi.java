package com.EldaLio.stub;

/**
 * Stand-in for the SDK server's part that serves the user centre (bindings, password, real name).
 * Every call names the signed-in account by its userCode; codes are the last ones "sms/send"
 * issued to that phone (LoginApi).
 * user/bindAccount {account, password}: a fast-login guest gets an account name and password;
 * user/changePassword {oldPassword, password}; user/resetPassword {phone, code, password}: new
 * password by a code sent to the bound phone; user/bindPhone {phone, code, password};
 * user/unbindPhone {phone, code}; user/realName {realName, idNumber}.
 */
class UserApi {

    static void register(StubServer s) {
        s.register("user/bindAccount", call -> {
            StubServer.Account a = user(call);
            String account = call.get("account");
            StubServer.Account owner = call.server.findByAccount(account);
            if (owner != null && owner != a) {
                throw new StubServer.Fail("账号已存在");
            }
            a.account = account;
            a.userName = account;
            a.password = password(call);
            a.guest = false;
            return "";
        });
        s.register("user/changePassword", call -> {
            StubServer.Account a = user(call);
            if (a.password == null || !a.password.equals(call.get("oldPassword"))) {
                throw new StubServer.Fail("原密码错误");
            }
            a.password = password(call);
            return "";
        });
        s.register("user/resetPassword", call -> {
            StubServer.Account a = user(call);
            boundPhone(call, a);
            a.password = password(call);
            return "";
        });
        s.register("user/bindPhone", call -> {
            StubServer.Account a = user(call);
            String phone = call.get("phone");
            StubServer.Account owner = call.server.findByPhone(phone);
            if (owner != null && owner != a) {
                throw new StubServer.Fail("该手机号已绑定其他账号");
            }
            checkCode(call, phone);
            a.phone = phone;
            a.password = password(call);
            return "";
        });
        s.register("user/unbindPhone", call -> {
            StubServer.Account a = user(call);
            boundPhone(call, a);
            a.phone = "";
            return "";
        });
        s.register("user/realName", call -> {
            StubServer.Account a = user(call);
            String idNumber = call.get("idNumber");
            if (call.get("realName").isEmpty() || !idNumber.matches("\\d{17}[\\dXx]|\\d{15}")) {
                throw new StubServer.Fail("身份证号码格式有误");
            }
            a.realName = call.get("realName");
            a.idNumber = idNumber;
            return "";
        });
    }

    private static StubServer.Account user(StubServer.Call call) throws StubServer.Fail {
        StubServer.Account a = call.server.findByUserCode(call.get("userCode"));
        if (a == null) {
            throw new StubServer.Fail("用户不存在");
        }
        return a;
    }

    private static String password(StubServer.Call call) throws StubServer.Fail {
        String password = call.get("password");
        if (password.length() < 6 || password.length() > 20) {
            throw new StubServer.Fail("密码需6~20位长度");
        }
        return password;
    }

    /**
     * The phone sent must be the account's bound phone, with its last code.
     */
    private static void boundPhone(StubServer.Call call, StubServer.Account a) throws StubServer.Fail {
        String phone = call.get("phone");
        if (a.phone == null || a.phone.isEmpty() || !a.phone.equals(phone)) {
            throw new StubServer.Fail("该手机号未绑定当前账号");
        }
        checkCode(call, phone);
    }

    private static void checkCode(StubServer.Call call, String phone) throws StubServer.Fail {
        String code = call.server.lastCode(phone);
        if (code == null || !code.equals(call.get("code"))) {
            throw new StubServer.Fail("验证码错误");
        }
    }
}
