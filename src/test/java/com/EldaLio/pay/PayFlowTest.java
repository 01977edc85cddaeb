/*
 * Covers payment from the demo activity against StubServer. start() runs init and optionally a
 * login, the demo pay buttons create orders on the server, and openPayView rebuilds the pay screen
 * from the Intent the demo started. The fields s and game are set by start() and read by every
 * helper, so start must run first in each test. The tests check order fields, the unpaid and paid
 * status answers, the cancel question on close and on back, and the refusals when not logged in or
 * when the product is unknown.
 */
package com.EldaLio.pay;

import static com.EldaLio.SdkTestSupport.click;
import static com.EldaLio.SdkTestSupport.idle;
import static com.EldaLio.SdkTestSupport.lastToast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.EldaLio.SdkTestSupport;
import com.EldaLio.common.Lgame;
import com.EldaLio.common.PaymentInfo;
import com.EldaLio.demo.MainActivity;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.net.model.LoginResponse;
import com.EldaLio.sdk.GameSdk;
import com.EldaLio.stub.StubServer;
import com.google.gson.Gson;
import com.woyaogamer.totalwar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PayFlowTest {

    StubServer s;
    MainActivity game;

    /** Demo init and login buttons; the login answer itself is the stand-in's account, sent to GameSdk. */
    void start(boolean login) throws Exception {
        s = SdkTestSupport.startServer();
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(game.findViewById(R.id.demo_init));
        if (login) {
            click(game.findViewById(R.id.demo_login));
            // The account is created on the server after the login click. Its userCode goes into
            // the LoginResponse JSON so that the SDK and the server agree on the user, and idle
            // then delivers the message.
            StubServer.Account a = s.newAccount();
            a.account = a.userName = "payer";
            GameSdk.getInstance().sendMessage(GameSdk.MSG_LOGIN_RESPONSE, new Gson().fromJson(
                    "{userName:payer,account:payer,userCode:'" + a.userCode + "'}", LoginResponse.class));
            idle();
        }
    }

    BaseAccountActivity openPayView() {
        Intent last = shadowOf(game).getNextStartedActivity(); // the latest
        // The demo starts the pay screen with showingType 2. Building BaseAccountActivity from
        // that same Intent gives it the same extras.
        assertEquals(2, last.getIntExtra("showingType", 0));
        BaseAccountActivity pay = Robolectric.buildActivity(BaseAccountActivity.class, last).setup().get();
        idle();
        return pay;
    }

    String text(BaseAccountActivity pay, int id) {
        return ((TextView) pay.findViewById(id)).getText().toString();
    }

    @Test
    public void payAndPay1RmbShowOrderAndBillingAnswer() throws Exception {
        start(true);
        click(game.findViewById(R.id.demo_pay));
        // The first demo pay button creates order 0 priced "0.01". The second creates order 1 for
        // com.ceshi.1rmb on server "456" for the logged-in account.
        assertEquals("0.01", s.orders.get(0).price);
        click(game.findViewById(R.id.demo_pay_alt));
        StubServer.Order o = s.orders.get(1);
        assertEquals("com.ceshi.1rmb", o.productId);
        assertEquals("456", o.serverId);
        assertEquals(s.accounts.get(0).userCode, o.userCode);
        BaseAccountActivity pay = openPayView();
        // The amount is shown with two decimals, so a price of one shows as "1.00" after the
        // currency sign.
        assertEquals("金额：￥1.00", text(pay, R.id.l_pay_amount));
        assertEquals("订单号：" + o.orderId, text(pay, R.id.l_pay_order));
        click(pay.findViewById(R.id.l_pay_confirm));
        // The first confirm asks the server while the order is still unpaid. markPaid changes the
        // server record, so the second confirm reports success.
        assertEquals("订单未支付", text(pay, R.id.l_pay_state));
        s.markPaid(o.orderId);
        click(pay.findViewById(R.id.l_pay_confirm));
        assertEquals("支付成功", text(pay, R.id.l_pay_state));
    }

    @Test
    public void closeAndBackAskBeforeCancellingPay() throws Exception {
        start(true);
        click(game.findViewById(R.id.demo_pay));
        BaseAccountActivity pay = openPayView();
        click(pay.findViewById(R.id.l_account_base_close));
        // The negative answer keeps the pay screen open. The back key then raises the same
        // question, and the positive answer finishes the screen.
        answer("是否取消支付？", DialogInterface.BUTTON_NEGATIVE);
        assertFalse(pay.isFinishing());
        pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        answer("是否取消支付？", DialogInterface.BUTTON_POSITIVE);
        assertTrue(pay.isFinishing());
    }

    /**
     * Asserts that the newest AlertDialog is showing and carries the given message, then clicks
     * the given button on it.
     */
    void answer(String message, int button) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals(message, shadowOf(d).getMessage().toString());
        click(d.getButton(button));
    }

    @Test
    public void notLoggedInPayAndRoleDataSendNothing() throws Exception {
        start(false);
        // Without a login the pay button only toasts. The role button sends nothing, which leaves
        // no orders and no "roles" entry in s.extra.
        click(game.findViewById(R.id.demo_pay));
        assertEquals("请先登录", lastToast());
        click(game.findViewById(R.id.demo_extra_data));
        assertTrue(s.orders.isEmpty());
        assertNull(s.extra.get("roles"));
    }

    @Test
    public void unknownProductFailsWithServerText() throws Exception {
        start(true);
        PaymentInfo info = new PaymentInfo();
        info.setBillNo("1");
        info.setProductId("com.ceshi.none");
        // Calls Lgame.payment directly with a product the server does not know. The server's error
        // text reaches a toast and no order is stored.
        Lgame.payment(game, info);
        idle();
        assertEquals("商品不存在：com.ceshi.none", lastToast());
        assertTrue(s.orders.isEmpty());
    }
}
