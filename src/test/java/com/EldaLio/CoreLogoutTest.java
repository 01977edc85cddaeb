/*
 * Each test starts from a full demo login. Setup runs init, opens the login screen from the next
 * started intent, confirms the fast-game dialog and waits for the login state. The shared check
 * then reads the next started intent, expecting SwitchAccountActivity with SHOW_PAGE 1 and a
 * visible fragment. One test triggers a normal logout and the other a forced-logout message; both
 * end with that check.
 */
package com.EldaLio;

import static com.EldaLio.SdkTestSupport.click;
import static com.EldaLio.SdkTestSupport.idle;
import static com.EldaLio.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;

import com.EldaLio.common.Lgame;
import com.EldaLio.config.AppConfig;
import com.EldaLio.demo.MainActivity;
import com.EldaLio.module.login.LoginActivity;
import com.EldaLio.module.login.SwitchAccountActivity;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.sdk.GameSdk;
import com.EldaLio.storage.ResourceUtils;
import com.EldaLio.user.UserManager;
import com.woyaogamer.totalwar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Logout and forced logout from a demo login; the login screens close once logged in. */
@RunWith(RobolectricTestRunner.class)
public class CoreLogoutTest {
    private MainActivity main;

    @Before
    public void loginThroughDemo() throws Exception {
        SdkTestSupport.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.demo_init));
        // The assertion fails if waitFor gives up, so init must have completed before login is
        // clicked.
        assertTrue(waitFor(() -> AppConfig.initialized));
        click(main.findViewById(R.id.demo_login));
        // Robolectric's getNextStartedActivity removes the intent it returns, so
        // assertSwitchAccountOpens later sees the activity started after this one.
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        click(login.findViewById(ResourceUtils.getViewId(login, "k_frg_login_first_fast_game")));
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE)); // "快速游戏"
        assertTrue(waitFor(() -> Lgame.getLoginState()));
        idle();
        assertTrue(login.isFinishing()); // ActivityTracker.clear after the login
    }

    private void assertSwitchAccountOpens() {
        assertFalse(Lgame.getLoginState());
        assertTrue(AppConfig.loggedOut);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SwitchAccountActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 differs from the expected 1, so a missing extra fails the check.
        assertEquals(1, next.getIntExtra(SwitchAccountActivity.SHOW_PAGE, 0));
        SwitchAccountActivity page = Robolectric.buildActivity(SwitchAccountActivity.class, next).setup().get();
        assertNotNull(page.getVisibleFragment()); // "loginAccountSwitch" shown
    }

    @Test
    public void logoutOpensSwitchAccountThroughDemoListener() {
        // The name is read before logout because afterwards the in-memory user is gone.
        String user = UserManager.getInstance().getUser().getUserName();
        Lgame.logout(main);
        idle();
        assertSwitchAccountOpens();
        // readUser reads the saved file, so this shows that the logout left the file in place.
        assertEquals(user, UserManager.getInstance().readUser().getUserName()); // file kept
    }

    @Test
    public void forcedLogoutClosesScreensToastsAndLogsOut() {
        Intent account = new Intent(main, BaseAccountActivity.class).putExtra("showingType", 1);
        // An open account screen gives the forced logout a screen it is expected to close.
        BaseAccountActivity page = Robolectric.buildActivity(BaseAccountActivity.class, account).setup().get();
        GameSdk.getInstance().sendMessage(GameSdk.MSG_FORCE_LOGOUT, "您的账号已在其他设备登录");
        // Lets the posted message be handled before the finish, toast and login state are checked.
        idle();
        assertTrue(page.isFinishing());
        assertEquals("您的账号已在其他设备登录", SdkTestSupport.lastToast());
        assertSwitchAccountOpens();
    }
}
