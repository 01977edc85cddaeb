package com.EldaLio.demo;

import static com.EldaLio.SdkTestSupport.click;
import static com.EldaLio.SdkTestSupport.lastToast;
import static com.EldaLio.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.EldaLio.SdkTestSupport;
import com.EldaLio.common.Lgame;
import com.EldaLio.config.AppConfig;
import com.EldaLio.module.login.AccountPhoneActivity;
import com.EldaLio.module.login.LoginActivity;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.storage.LoginStore;
import com.EldaLio.storage.ResourceUtils;
import com.EldaLio.stub.StubServer;
import com.EldaLio.user.LoginUser;
import com.woyaogamer.totalwar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Fast, phone and account login and the agreement pages, from the demo's login button. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    StubServer server;
    MainActivity main;

    @Before
    public void initAndOpenLogin() throws Exception {
        server = SdkTestSupport.startServer();
        LoginStore.writeUserList(new ArrayList<>());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.demo_init));
        assertTrue(waitFor(() -> AppConfig.initialized));
        click(main.findViewById(R.id.demo_login));
    }

    static <T extends Activity> T open(Class<T> c) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(c.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(c, next).setup().get();
    }

    static View v(Activity a, String id) {
        return a.findViewById(ResourceUtils.getViewId(a, id));
    }

    static void type(Activity a, String id, String text) {
        ((EditText) v(a, id)).setText(text);
    }

    /** Waits for the shown confirm dialog with this text (answers arrive from another thread). */
    static AlertDialog dialog(String msg) {
        assertTrue(waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && msg.equals(String.valueOf(shadowOf(d).getMessage()));
        }));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void toast(String text) {
        assertTrue(waitFor(() -> text.equals(lastToast())));
    }

    static final String BIND_ASK = "为了您的账号安全，请尽快绑定您的手机号码。";

    private AccountPhoneActivity openPage(String button) {
        click(v(open(LoginActivity.class), button));
        return open(AccountPhoneActivity.class);
    }

    @Test
    public void fastLoginAsksBindOrPlayThenLogsIn() {
        // without the phone-state permission the device id can't be read: a random udid is kept instead
        shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        LoginActivity login = open(LoginActivity.class);
        click(v(login, "k_frg_login_first_fast_game"));
        AlertDialog choice = dialog(BIND_ASK);
        assertEquals("快速游戏", choice.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        click(choice.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(waitFor(Lgame::getLoginState));
        StubServer.Account guest = server.accounts.get(0);
        assertTrue(guest.guest);
        assertEquals(guest.userCode, main.userCode); // LoginMessageInfo reached the demo
        assertEquals(LoginUser.LoginType.FAST_LOGIN, LoginStore.readUserList().get(0).getType());
        assertTrue(login.isFinishing());

        // the same device again, choosing "绑定手机": logged in as the same guest, bind page opens
        click(main.findViewById(R.id.demo_login));
        click(v(open(LoginActivity.class), "k_frg_login_first_fast_game"));
        click(dialog(BIND_ASK).getButton(AlertDialog.BUTTON_NEGATIVE));
        Intent bind = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BaseAccountActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(5, bind.getIntExtra("showingType", 0));
        assertEquals(1, server.accounts.size());
    }

    @Test
    public void phoneLoginWithTypedCodeAndWithSmsFilledCode() {
        AccountPhoneActivity page = openPage("k_frg_login_first_phone_login");
        click(v(page, "k_frg_phone_login_fetch_code"));
        assertEquals("请输入手机号", lastToast());
        type(page, "l_view_phone_input", "13800138000");
        click(v(page, "k_frg_phone_login_fetch_code"));
        assertTrue(waitFor(() -> v(page, "k_frg_login_phone_code_input") != null));
        String code = server.lastCode("13800138000");
        assertEquals("13800138000", ((TextView) v(page, "k_frg_login_phone_code_phone_num")).getText().toString());
        assertTrue(((TextView) v(page, "k_frg_login_phone_code_fetch_code")).getText().toString().startsWith("发送中("));

        type(page, "k_frg_login_phone_code_input", code.equals("111111") ? "222222" : "111111");
        click(v(page, "k_frg_login_phone_code_login"));
        toast("验证码错误");

        // a new code arrives by SMS and fills the field by itself
        Robolectric.setupContentProvider(SmsInbox.class, "sms");
        click(v(page, "k_frg_login_phone_code_fetch_code"));
        assertTrue(waitFor(() -> !code.equals(server.lastCode("13800138000"))));
        String sms = server.lastCode("13800138000");
        page.getContentResolver().insert(Uri.parse("content://sms/inbox"), body("【游戏】验证码 " + sms + "，5分钟内有效"));
        assertTrue(waitFor(() -> sms.equals(((EditText) v(page, "k_frg_login_phone_code_input")).getText().toString())));
        click(v(page, "k_frg_login_phone_code_login"));
        assertTrue(waitFor(Lgame::getLoginState));
        LoginUser saved = LoginStore.readUserList().get(0);
        assertEquals("13800138000", saved.getName());
        assertEquals(LoginUser.LoginType.PHONE_CODE, saved.getType());
        assertEquals(server.findByPhone("13800138000").userCode, main.userCode);
    }

    @Test
    public void accountLoginRejectsWrongPasswordThenLogsIn() {
        StubServer.Account a = server.newAccount();
        a.account = a.userName = "zhang3";
        a.password = "pw123456";
        AccountPhoneActivity page = openPage("k_frg_login_first_account_login");
        type(page, "l_view_switch_input", "zhang3");
        type(page, "k_frg_account_login_pwd", "wrong1");
        click(v(page, "k_frg_account_login_login"));
        toast("密码错误");
        type(page, "k_frg_account_login_pwd", "pw123456");
        click(v(page, "k_frg_account_login_login"));
        assertTrue(waitFor(Lgame::getLoginState));
        assertEquals(a.userCode, main.userCode);
        assertEquals("zhang3", LoginStore.readUserList().get(0).getName());
        assertEquals(LoginUser.LoginType.ACCOUNT_PWD, LoginStore.readUserList().get(0).getType());
    }

    @Test
    public void agreementAndPrivacyLinksShowTheInitPages() {
        AccountPhoneActivity page = openPage("k_frg_login_first_phone_login");
        TextView tip = (TextView) v(page, "k_frg_phone_login_tip");
        Spanned text = (Spanned) tip.getText();
        String[] words = {"服务协议", "隐私声明"};
        String[] urls = {AppConfig.agreementUrl, AppConfig.privacyUrl};
        for (int i = 0; i < 2; i++) {
            int at = text.toString().indexOf(words[i]);
            text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(tip);
            BaseAccountActivity protocol = open(BaseAccountActivity.class);
            assertEquals(i + 1, protocol.getIntent().getIntExtra("protocol_Type", 0));
            WebView web = (WebView) v(protocol, "l_protocol_web");
            assertEquals(server.url() + (i == 0 ? "page/agreement" : "page/privacy"), shadowOf(web).getLastLoadedUrl());
            assertEquals(urls[i], shadowOf(web).getLastLoadedUrl());
            assertEquals(words[i], ((TextView) v(protocol, "l_account_base_title")).getText().toString());
        }
    }

    static ContentValues body(String text) {
        ContentValues values = new ContentValues();
        values.put("body", text);
        return values;
    }

    /** Stand-in for the phone's SMS inbox (authority "sms"): newest message first. */
    public static class SmsInbox extends ContentProvider {
        final List<String> bodies = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"body"});
            for (int i = bodies.size() - 1; i >= 0; i--) cursor.addRow(new Object[]{bodies.get(i)});
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            bodies.add(values.getAsString("body"));
            getContext().getContentResolver().notifyChange(uri, null);
            return uri;
        }

        @Override public String getType(Uri uri) { return "vnd.android-dir/mms-sms"; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
