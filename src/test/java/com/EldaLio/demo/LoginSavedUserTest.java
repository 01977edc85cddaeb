package com.EldaLio.demo;

import static com.EldaLio.SdkTestSupport.click;
import static com.EldaLio.SdkTestSupport.idle;
import static com.EldaLio.SdkTestSupport.waitFor;
import static com.EldaLio.demo.LoginFlowTest.open;
import static com.EldaLio.demo.LoginFlowTest.v;
import static com.EldaLio.demo.LoginFlowTest.dialog;
import static com.EldaLio.demo.LoginFlowTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.EldaLio.SdkTestSupport;
import com.EldaLio.common.Lgame;
import com.EldaLio.config.AppConfig;
import com.EldaLio.module.login.AccountPhoneActivity;
import com.EldaLio.module.login.LoginActivity;
import com.EldaLio.module.login.SwitchAccountActivity;
import com.EldaLio.storage.DeviceInfo;
import com.EldaLio.storage.LoginStore;
import com.EldaLio.stub.StubServer;
import com.EldaLio.user.LoginUser;
import com.EldaLio.user.LoginUser.LoginType;
import com.woyaogamer.totalwar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

/** Auto login and switch account with saved users; failed-login redirects; back-key rules. */
@RunWith(RobolectricTestRunner.class)
public class LoginSavedUserTest {
    StubServer server;
    MainActivity main;
    StubServer.Account zhang3;

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        zhang3 = server.newAccount();
        zhang3.account = zhang3.userName = "zhang3";
        zhang3.password = "pw123456";
        LoginStore.writeUserList(new ArrayList<>());
        save("13800138000", "123456", LoginType.PHONE_CODE);
        save("zhang3", "pw123456", LoginType.ACCOUNT_PWD); // the latest
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.demo_init));
        assertTrue(waitFor(() -> AppConfig.initialized));
    }

    static void save(String name, String psw, LoginType type) {
        LoginStore.upsertUser(RuntimeEnvironment.getApplication(), new LoginUser(name, psw, type));
    }

    private LoginActivity loginWithDialog() {
        click(main.findViewById(R.id.demo_login));
        LoginActivity login = open(LoginActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return login;
    }

    private static void back(Activity a) {
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void autoLoginAfterTwoSecondsOrSwitchAccount() {
        LoginActivity login = loginWithDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("账号 zhang3 登录中...", ((TextView) dialog.findViewById(
                login.getResources().getIdentifier("k_dialog_auto_login_account", "id", login.getPackageName()))).getText().toString());
        assertFalse(v(login, "k_frg_login_first_fast_game").isShown()); // choices hidden
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(waitFor(Lgame::getLoginState));
        assertEquals(zhang3.userCode, main.userCode);

        // again, pressing "切换账号" instead
        login = loginWithDialog();
        Dialog again = ShadowDialog.getLatestDialog();
        click(again.findViewById(login.getResources().getIdentifier("k_dialog_auto_login_switch_account", "id", login.getPackageName())));
        assertTrue(login.isFinishing());
        SwitchAccountActivity page = open(SwitchAccountActivity.class);
        assertEquals(1, page.getIntent().getIntExtra("showPage", 0));
        main.userCode = null;
        click(v(page, "k_frg_switch_account_login")); // zhang3, the latest
        assertTrue(waitFor(() -> zhang3.userCode.equals(main.userCode)));

        // once logged in, the switch is over: auto login again
        login = loginWithDialog();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(v(login, "k_frg_login_first_fast_game").isShown());
    }

    @Test
    public void failedAutoLoginOpensTheLoginPageOfItsType() {
        zhang3.password = "changed1"; // the saved password no longer works
        loginWithDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        toast("密码错误");
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(3, page.getIntExtra("showPage", 0));
        AccountPhoneActivity account = Robolectric.buildActivity(AccountPhoneActivity.class, page).setup().get();
        assertEquals("zhang3", ((TextView) v(account, "l_view_switch_input")).getText().toString());

        save("13800138000", "123456", LoginType.PHONE_CODE); // now the latest; no code was issued
        loginWithDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        toast("验证码错误");
        page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(2, page.getIntExtra("showPage", 0));
        assertEquals("13800138000", page.getStringExtra("pass_text"));
    }

    @Test
    public void guestNowBoundToAPhoneIsSentToPhoneLogin() {
        StubServer.Account guest = server.newAccount();
        guest.udid = new DeviceInfo().getUuid();
        guest.account = guest.userName = "yk1";
        guest.phone = "13900000000"; // bound since: no longer a guest
        LoginStore.writeUserList(new ArrayList<>());
        click(main.findViewById(R.id.demo_login));
        LoginActivity login = open(LoginActivity.class);
        click(v(login, "k_frg_login_first_fast_game"));
        AlertDialog tell = dialog("您已绑定手机，请使用手机登录");
        click(tell.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("13900000000", ((TextView) v(login, "l_view_phone_input")).getText().toString());
        assertFalse(Lgame.getLoginState());
        back(login); // the phone page goes back to the choices
        assertTrue(v(login, "k_frg_login_first_fast_game").isShown());
        back(login); // the choices swallow back
        assertFalse(login.isFinishing());
    }

    @Test
    public void switchAccountChoosesDeletesAndLogsIn() {
        Lgame.logout(main);
        idle();
        SwitchAccountActivity page = open(SwitchAccountActivity.class);
        TextView input = (TextView) v(page, "l_view_switch_input");
        assertEquals("zhang3", input.getText().toString()); // latest first
        click(v(page, "l_view_switch_drop_down"));
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(
                page.getResources().getIdentifier("popup_recycler", "id", page.getPackageName()));
        assertEquals(2, list.getCount());
        shadowOf(list).performItemClick(1);
        assertEquals("13800138000", input.getText().toString());

        click(v(page, "l_view_switch_drop_down"));
        list.getAdapter().getView(1, null, list).findViewById(
                page.getResources().getIdentifier("l_item_switch_delete", "id", page.getPackageName())).performClick();
        click(dialog("确定删除账号 13800138000 吗？").getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(1, LoginStore.readUserList().size());
        assertEquals("zhang3", LoginStore.readUserList().get(0).getName());

        back(page); // swallowed on the switch page
        assertFalse(page.isFinishing());
        input.setText("zhang3");
        click(v(page, "k_frg_switch_account_login"));
        assertTrue(waitFor(Lgame::getLoginState));
        assertEquals(zhang3.userCode, main.userCode);
    }

    @Test
    public void backKeyRulesOfThePhoneAndAccountPages() {
        LoginStore.writeUserList(new ArrayList<>());
        click(main.findViewById(R.id.demo_login));
        click(v(open(LoginActivity.class), "k_frg_login_first_phone_login"));
        AccountPhoneActivity page = open(AccountPhoneActivity.class);
        ((TextView) v(page, "l_view_phone_input")).setText("13800138000");
        click(v(page, "k_frg_phone_login_fetch_code"));
        assertTrue(waitFor(() -> v(page, "k_frg_login_phone_code_input") != null));
        back(page); // code page -> phone page
        assertNotNull(v(page, "k_frg_phone_login_fetch_code"));
        assertFalse(page.isFinishing());
        click(v(page, "k_frg_phone_login_use_pwd")); // "use password" -> account page
        assertNotNull(v(page, "k_frg_account_login_pwd"));
        back(page); // a login page closes the activity
        assertTrue(page.isFinishing());
    }
}
