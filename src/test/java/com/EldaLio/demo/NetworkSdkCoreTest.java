/*
 * Checks the SDK core's default sign-in against StubServer under Robolectric. Init shows a toast,
 * and initWithDefaults signs in the account named "1" and reports it to the GameSdk login
 * listener. A second run, with that account disabled, toasts the server's refusal and does not
 * create a second account.
 */
package com.EldaLio.demo;

import static com.EldaLio.SdkTestSupport.click;
import static com.EldaLio.SdkTestSupport.idle;
import static com.EldaLio.SdkTestSupport.lastToast;
import static com.EldaLio.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.EldaLio.SdkTestSupport;
import com.EldaLio.common.LoginListener;
import com.EldaLio.common.LoginMessageInfo;
import com.EldaLio.config.AppConfig;
import com.EldaLio.net.model.InitConfig;
import com.EldaLio.sdk.GameSdk;
import com.EldaLio.sdk.SdkCore;
import com.EldaLio.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkSdkCoreTest {

    @Test
    public void defaultRequestLogsTheDefaultUserIn() throws Exception {
        StubServer server = SdkTestSupport.startServer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(activity.initButton);
        // The anonymous listener fills this list: a success adds the login info object and a
        // failure adds the message string. Index 0 is cast to LoginMessageInfo only because the
        // first answer is expected to be a success.
        List<Object> results = new ArrayList<>();
        GameSdk.getInstance().setLoginListener(new LoginListener() {
            public void loginSuccess(Object info) {
                results.add(info);
            }

            public void fail(String msg) {
                results.add(msg);
            }
        });

        SdkCore.getInstance().onInit(activity, new InitConfig());
        assertEquals("初始化成功！", lastToast());
        SdkCore.notifyLogout(activity); // no listener set: nobody to tell
        SdkCore.getInstance().initWithDefaults(activity);
        // assertTrue fails the test if waitFor reports that the listener never added anything.
        assertTrue(waitFor(() -> !results.isEmpty()));
        StubServer.Account account = server.findByAccount("1");
        LoginMessageInfo info = (LoginMessageInfo) results.get(0);
        assertEquals("1", info.getUserName());
        assertEquals(account.userCode, info.getUserCode());
        assertEquals(account.token, info.getLoginToken());
        // AppConfig.userCode is static state written by the login, so it must match the server
        // account as well as the listener's info.
        assertEquals(account.userCode, AppConfig.userCode);

        // the same user again is found, not made twice; a refused one toasts the server text
        account.enabled = false;
        SdkCore.getInstance().initWithDefaults(activity);
        // idle runs the queued work of the second request so that its toast is posted before
        // lastToast reads it.
        idle();
        assertEquals("账号已被禁用", lastToast());
        // A size of one shows that the second request found account "1" again rather than
        // registering a new one.
        assertEquals(1, server.accounts.size());
    }
}
