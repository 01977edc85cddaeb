/*
 * Exercises the user centre that opens from the floating entry after login: account info, account
 * binding for a guest, password changes, phone binding and unbinding, real-name checks, recharge
 * records, the service and union pages, and back handling. login() creates a StubServer account
 * with the given phone, guest flag and real name, then feeds a matching login answer to GameSdk.
 * open() clicks the entry and a menu item and builds BaseAccountActivity from the started Intent.
 * The fields s, game, a and acc are shared, and the text, type, tap and page helpers all act on
 * acc, so open must come before them.
 */
package com.EldaLio.user;

import static com.EldaLio.SdkTestSupport.click;
import static com.EldaLio.SdkTestSupport.idle;
import static com.EldaLio.SdkTestSupport.lastToast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.EldaLio.SdkTestSupport;
import com.EldaLio.common.Lgame;
import com.EldaLio.common.MessageHandler;
import com.EldaLio.config.AppConfig;
import com.EldaLio.demo.MainActivity;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.module.user.fragment.account.BindPhoneFragment;
import com.EldaLio.net.model.LoginResponse;
import com.EldaLio.sdk.GameSdk;
import com.EldaLio.storage.LoginStore;
import com.EldaLio.stub.InitApi;
import com.EldaLio.stub.StubServer;
import com.google.gson.Gson;
import com.woyaogamer.totalwar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

    StubServer s;
    MainActivity game;
    StubServer.Account a;
    BaseAccountActivity acc;

    /** Demo init and login buttons; the stand-in's account is signed in through GameSdk's login answer. */
    void login(String phone, boolean guest, String realName) throws Exception {
        // The server is only started when s is null. A test can therefore configure it before
        // logging in, as the custom service test does, and a second login in the same test keeps
        // the same server and its accounts.
        if (s == null) {
            s = SdkTestSupport.startServer();
        }
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(game.findViewById(R.id.demo_init));
        click(game.findViewById(R.id.demo_login));
        // Each call adds a new account, so a second login in one test signs in a different user
        // and a then points to it.
        a = s.newAccount();
        a.account = a.userName = "player";
        a.password = "secret1";
        a.phone = phone;
        a.guest = guest;
        a.realName = realName;
        // realNameVerified is true exactly when a real name is given; phoneNum is "" when the
        // account has no phone.
        GameSdk.getInstance().sendMessage(GameSdk.MSG_LOGIN_RESPONSE, new Gson().fromJson(String.format(
                "{userName:player,account:player,password:secret1,userCode:'%s',phoneNum:'%s',guest:%b,realNameVerified:%b}",
                a.userCode, phone, guest, realName != null), LoginResponse.class));
        idle();
    }

    /** The floating entry, then one of its menu words, then the screen it started. */
    BaseAccountActivity open(int item) {
        // The entry and its menu items are looked up on the game's decor view, because they live
        // in the game window and not in acc.
        View decor = game.getWindow().getDecorView();
        click(decor.findViewById(R.id.l_point_entry));
        click(decor.findViewById(item));
        // The class-name check proves that the menu item started BaseAccountActivity; that same
        // Intent then builds acc.
        Intent i = shadowOf(game).getNextStartedActivity();
        assertEquals(BaseAccountActivity.class.getName(), i.getComponent().getClassName());
        acc = Robolectric.buildActivity(BaseAccountActivity.class, i).setup().get();
        idle();
        return acc;
    }

    String text(int id) {
        return ((TextView) acc.findViewById(id)).getText().toString();
    }

    void type(int id, String value) {
        ((TextView) acc.findViewById(id)).setText(value);
    }

    void tap(int id) {
        click(acc.findViewById(id));
    }

    Object page() {
        // Returns the fragment currently in the host container, which changes as rows and buttons
        // are tapped.
        return acc.getFragmentManager().findFragmentById(R.id.l_account_base_fragment_host);
    }

    @Test
    public void floatingEntryShowsAfterLoginHidesOnPauseAndShakeShowsIt() throws Exception {
        login("", false, null);
        View entry = game.getWindow().getDecorView().findViewById(R.id.l_point_entry);
        assertEquals(View.VISIBLE, entry.getVisibility());
        // onPause hides the entry. An accelerometer event with a large x value (25, against 9.8 on
        // z) is then taken as a shake and shows the entry again.
        Lgame.onPause(game);
        assertFalse(entry.isShown());
        SensorManager sm = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{25f, 3f, 9.8f}).build());
        assertTrue(entry.isShown());
        open(R.id.l_point_account);
        assertEquals("用户信息", text(R.id.l_account_base_title));
        assertEquals(a.userCode, text(R.id.l_account_base_user_id));
    }

    @Test
    public void accountInfoShowsStateAndCopiesUserIdBySwipe() throws Exception {
        login("13800000001", false, "张三");
        open(R.id.l_point_account);
        assertEquals("player", text(R.id.l_account_base_account));
        // "2.5" is the SDK version, which the union page shows as well.
        assertEquals("2.5", text(R.id.l_account_base_sdk_version));
        assertEquals("解绑手机", text(R.id.l_account_base_bind_phone_tip));
        assertEquals("13800000001", text(R.id.l_account_base_bind_phone));
        assertEquals("已认证", text(R.id.l_account_base_real_name_validate));
        // The arrow is hidden for a non-guest. For a guest it is visible and the account row opens
        // account binding.
        assertEquals(View.GONE, acc.findViewById(R.id.img_account_right).getVisibility());
        View row = acc.findViewById(R.id.l_account_base_user_id_layout);
        // Simulates a left swipe on the user id row at half its height: action 0 (down) at x 250,
        // action 2 (move) to 150 and then 20, and action 1 (up) at 20. A positive scrollX shows
        // that the row slid and revealed the copy button.
        long t = SystemClock.uptimeMillis();
        float y = row.getHeight() / 2f;
        for (float[] m : new float[][]{{0, 250}, {2, 150}, {2, 20}, {1, 20}}) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) m[0], m[1], y, 0));
        }
        assertTrue(row.getScrollX() > 0);
        tap(R.id.l_account_base_user_id_copy);
        assertEquals("用户ID复制成功", lastToast());
        assertEquals(a.userCode, ((ClipboardManager) acc.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        // Copying also scrolls the row back to its start.
        assertEquals(0, row.getScrollX());
    }

    @Test
    public void guestBindsAccountAndSavedLoginFollows() throws Exception {
        login("", true, null);
        open(R.id.l_point_account);
        assertEquals(View.VISIBLE, acc.findViewById(R.id.img_account_right).getVisibility());
        tap(R.id.l_account_base_account_layout);
        type(R.id.l_frg_bind_account_name, "hero01");
        type(R.id.l_frg_bind_account_pwd, "pass123");
        type(R.id.l_frg_bind_account_pwd_again, "pass124");
        // Mismatched passwords only toast. After matching ones, the binding updates the server
        // account, the screen, the saved user and the first entry of LoginStore's saved list.
        tap(R.id.l_frg_bind_account_btn);
        assertEquals("两次密码不一致", lastToast());
        type(R.id.l_frg_bind_account_pwd_again, "pass123");
        tap(R.id.l_frg_bind_account_btn);
        assertEquals("hero01", a.account);
        assertEquals("pass123", a.password);
        assertEquals("hero01", text(R.id.l_account_base_account));
        assertEquals(View.GONE, acc.findViewById(R.id.img_account_right).getVisibility());
        assertEquals("hero01", UserManager.getInstance().readUser().getUserName());
        assertEquals("pass123", LoginStore.readUserList().get(0).getPsw());
    }

    @Test
    public void changePasswordByOldPasswordAndByPhoneCode() throws Exception {
        login("13800000002", false, null);
        open(R.id.l_point_account);
        tap(R.id.l_account_base_change_password_layout);
        tap(R.id.l_frg_base_change_pwd_password);
        // A wrong old password toasts. The new and repeat fields keep their text, so only the old
        // one is retyped before the second try.
        type(R.id.l_frg_password_change_old, "wrong11");
        type(R.id.l_frg_password_change_new, "newpass1");
        type(R.id.l_frg_password_change_again, "newpass1");
        tap(R.id.l_frg_password_change_btn);
        assertEquals("原密码错误", lastToast());
        type(R.id.l_frg_password_change_old, "secret1");
        tap(R.id.l_frg_password_change_btn);
        assertEquals("newpass1", a.password);
        assertEquals("newpass1", UserManager.getInstance().readUser().getPwd());

        tap(R.id.l_frg_base_change_pwd_phone);
        assertEquals("13800000002", text(R.id.l_frg_phone_change_phone));
        // Asks the server for an SMS code. lastCode reads the code the server issued for that
        // number, so typing it passes the check, and the new password reaches the server and the
        // static AppConfig.password.
        tap(R.id.l_frg_phone_change_code_btn);
        type(R.id.l_frg_phone_change_code, s.lastCode("13800000002"));
        type(R.id.l_frg_phone_change_pwd, "byphone1");
        type(R.id.l_frg_phone_change_pwd_again, "byphone1");
        tap(R.id.l_frg_phone_change_btn);
        assertEquals("密码修改成功", lastToast());
        assertEquals("byphone1", a.password);
        assertEquals("byphone1", AppConfig.password);
    }

    @Test
    public void bindPhoneWithSmsCodeFromMessageHandler() throws Exception {
        login("", false, null);
        open(R.id.l_point_account);
        tap(R.id.l_account_base_bind_phone_layout);
        BindPhoneFragment f = (BindPhoneFragment) page();
        type(R.id.phoneET, "13900000003");
        tap(R.id.verifyBtn);
        // The code reaches the fragment as a message with what 0 and the code as obj through a
        // MessageHandler wrapping it. idle delivers the message and the code appears in verifyET.
        Message m = Message.obtain(new MessageHandler(f), 0, s.lastCode("13900000003"));
        m.sendToTarget();
        idle();
        assertEquals(s.lastCode("13900000003"), text(R.id.verifyET));
        type(R.id.passwordET, "phonepw1");
        type(R.id.againPasswordET, "phonepw1");
        tap(R.id.bindPhoneBtn);
        assertEquals("13900000003", a.phone);
        assertEquals("解绑手机", text(R.id.l_account_base_bind_phone_tip));
        assertEquals("13900000003", text(R.id.l_account_base_bind_phone));
        // After binding, the saved user's name is the phone number.
        assertEquals("13900000003", UserManager.getInstance().readUser().getUserName());
    }

    @Test
    public void unbindPhoneSwitchesSavedLoginAndAsksToBind() throws Exception {
        login("13800000004", false, null);
        open(R.id.l_point_account);
        tap(R.id.l_account_base_bind_phone_layout);
        assertEquals("13800000004", text(R.id.phoneET));
        tap(R.id.verifyBtn);
        // Picks a code that differs from the issued one, so the first unbind attempt must fail
        // with the code error toast.
        type(R.id.verifyET, "000000".equals(s.lastCode("13800000004")) ? "111111" : "000000");
        tap(R.id.unbindingPhoneBtn);
        assertEquals("验证码错误", lastToast());
        type(R.id.verifyET, s.lastCode("13800000004"));
        tap(R.id.unbindingPhoneBtn);
        // A successful unbind empties the phone on the server and clears AppConfig.phoneBound. The
        // saved user name goes back to the account name, the newest saved login entry holds the
        // account password, and an alert asks the user to bind a phone.
        assertEquals("", a.phone);
        assertFalse(AppConfig.phoneBound);
        assertEquals("player", UserManager.getInstance().readUser().getUserName());
        assertEquals("secret1", LoginStore.readUserList().get(LoginStore.readUserList().size() - 1).getPsw());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("为了您的账号安全，请尽快绑定您的手机", shadowOf(d).getMessage().toString());
        assertEquals("绑定手机", text(R.id.l_account_base_bind_phone_tip));
        click(d.getButton(AlertDialog.BUTTON_POSITIVE)); // 立即绑定
        // The alert's positive button opens BindPhoneFragment in the same screen, with the bind
        // title and a visible back button.
        assertTrue(page() instanceof BindPhoneFragment);
        assertEquals("绑定手机", text(R.id.l_account_base_title));
        assertEquals(View.VISIBLE, acc.findViewById(R.id.l_account_base_back).getVisibility());
    }

    @Test
    public void realNameNeedsBothFieldsThenShowsVerified() throws Exception {
        login("", false, null);
        open(R.id.l_point_account);
        assertEquals("未认证", text(R.id.l_account_base_real_name_validate));
        tap(R.id.l_account_base_real_name_validate_layout);
        tap(R.id.l_frg_real_name_btn);
        assertEquals("请输入真实姓名", lastToast());
        type(R.id.l_frg_real_name_name, "李四");
        tap(R.id.l_frg_real_name_btn);
        assertEquals("请输入身份证号码", lastToast());
        type(R.id.l_frg_real_name_id, "11010119900307123X");
        tap(R.id.l_frg_real_name_btn);
        assertEquals("李四", a.realName);
        assertEquals("已认证", text(R.id.l_account_base_real_name_validate));
    }

    @Test
    public void rechargeRecordsShowNewestPageFirstThenMore() throws Exception {
        login("", false, null);
        // Builds 12 orders. Orders o1 to o11 belong to this user with times increasing by n, o12
        // belongs to another user, and only o11 is paid. The list shows 10 of this user's 11
        // orders, newest first (o11, paid), and "more" loads the remaining one, making 11.
        for (int n = 1; n <= 12; n++) {
            StubServer.Order o = new StubServer.Order();
            o.orderId = "o" + n;
            o.userCode = n == 12 ? "other" : a.userCode;
            o.productName = "钻石" + n;
            o.price = n + ".00";
            o.time = 1000L * n;
            o.paid = n == 11;
            s.orders.add(o);
        }
        open(R.id.l_point_account);
        tap(R.id.l_account_base_recharge_recorded_layout);
        ListView list = (ListView) acc.findViewById(R.id.l_frg_recharge_record_list);
        assertEquals(10, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("钻石11", ((TextView) first.findViewById(R.id.l_item_recharge_record_name)).getText().toString());
        assertEquals("已支付", ((TextView) first.findViewById(R.id.l_item_recharge_record_state)).getText().toString());
        tap(R.id.l_frg_recharge_record_more);
        assertEquals(11, list.getAdapter().getCount());
    }

    @Test
    public void customServiceRowsFromInitAndConfirmStartsIntent() throws Exception {
        s = SdkTestSupport.startServer();
        // Must run before login, which then reuses this server. Blanking the group field in the
        // init settings hides the group row on the service page.
        InitApi.settings(s, "YOUR_APP_ID").qqGroup = "";
        login("", false, null);
        open(R.id.l_point_service);
        assertEquals("客服", text(R.id.l_account_base_title));
        assertEquals("10000", text(R.id.l_frg_custom_service_qq));
        assertEquals(View.GONE, acc.findViewById(R.id.l_frg_custom_service_qqGroup_layout).getVisibility());
        tap(R.id.l_frg_custom_service_phone_layout);
        // Confirming the dialog from the phone row starts an ACTION_CALL intent with the service
        // number as a tel: URI.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        Intent call = shadowOf(acc).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());
    }

    @Test
    public void unionInfoShowsManifestAgentsAndVersion() throws Exception {
        login("", false, null);
        open(R.id.l_point_union);
        // The union page shows the two agent values and the same SDK version as the account page.
        assertEquals("eldalio", text(R.id.l_frg_union_info_agent));
        assertEquals("eldalio_fuse", text(R.id.l_frg_union_info_fuse_agent));
        assertEquals("2.5", text(R.id.l_frg_union_info_version));
    }

    @Test
    public void backKeyAndBackButtonFollowTheVisiblePage() throws Exception {
        login("", false, null);
        open(R.id.l_point_account);
        // On the info page back finishes the screen. After a sub-page is opened, back instead
        // returns to the fragment tagged "userInfo".
        assertTrue(acc.shouldFinishOnBack());
        tap(R.id.l_account_base_bind_phone_layout);
        assertFalse(acc.shouldFinishOnBack());
        acc.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(acc.isFinishing());
        assertEquals("userInfo", ((android.app.Fragment) page()).getTag());
        // Started directly with showingType 5, the screen has no back button, back would finish
        // it, and close finishes it.
        acc = Robolectric.buildActivity(BaseAccountActivity.class,
                new Intent(game, BaseAccountActivity.class).putExtra("showingType", 5)).setup().get();
        idle();
        assertEquals(View.GONE, acc.findViewById(R.id.l_account_base_back).getVisibility());
        assertTrue(acc.shouldFinishOnBack());
        tap(R.id.l_account_base_close);
        assertTrue(acc.isFinishing());
    }

    /** Each input in turn, then the toast the first failing check gives. */
    void checks(int button, String... steps) {
        for (int n = 0; n < steps.length; n += 3) {
            if (steps[n] != null) {
                type(Integer.parseInt(steps[n]), steps[n + 1]);
            }
            tap(button);
            assertEquals(steps[n + 2], lastToast());
        }
    }

    @Test
    public void bindAndUnbindPhoneFieldChecksInOrder() throws Exception {
        login("", false, null);
        open(R.id.l_point_account);
        tap(R.id.l_account_base_bind_phone_layout);
        // The ids are turned into strings so they fit the String varargs; checks parses them back
        // with Integer.parseInt.
        String phone = "" + R.id.phoneET, code = "" + R.id.verifyET, pw = "" + R.id.passwordET, again = "" + R.id.againPasswordET;
        // Trace: empty phone gives the phone-empty toast; phone "123" gives the code-empty toast;
        // code "1" gives the password-empty toast; password "12345" gives the repeat-empty toast;
        // repeat "12345" gives the format error; a valid phone gives the 6-to-20 length error;
        // password "123456" against "12345" gives the mismatch. Nothing is bound, so a.phone stays
        // "".
        checks(R.id.bindPhoneBtn, null, null, "手机号码不能为空", phone, "123", "验证码不能为空",
                code, "1", "密码不能为空", pw, "12345", "再次输入密码不能为空", again, "12345", "手机号码格式有误",
                phone, "13900000005", "密码需6~20位长度", pw, "123456", "两次密码不一致");
        assertEquals("", a.phone);
        type(R.id.phoneET, "1390000");
        // The code button also checks the phone format, so seven digits are refused.
        checks(R.id.verifyBtn, null, null, "手机号码格式有误");

        // A second login signs in a new account that has a phone. For unbinding, clearing the
        // phone gives the phone-empty toast, "1380" gives the code-empty toast, and code "1" gives
        // the format error, so presence is checked before format and the phone stays bound.
        login("13800000006", false, null);
        open(R.id.l_point_account);
        tap(R.id.l_account_base_bind_phone_layout);
        checks(R.id.unbindingPhoneBtn, phone, "", "手机号码不能为空", phone, "1380", "验证码不能为空",
                code, "1", "手机号码格式有误");
        assertEquals("13800000006", a.phone);
    }
}
