/*
 * Tests role data reporting and the periodic online-time report against StubServer. enterServer
 * logs in and presses the demo's role button, which stores a role record under "roles" in s.extra.
 * Advancing the main looper by OnLineUser.REPORT_INTERVAL then adds an entry under "online". The
 * tests check the record's keys, that one role stays the reported one until roleOut or logout, and
 * that a disabled account stops the reports and logs the player out.
 */
package com.EldaLio.pay;

import static com.EldaLio.SdkTestSupport.click;
import static com.EldaLio.SdkTestSupport.idle;
import static com.EldaLio.SdkTestSupport.lastToast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.EldaLio.SdkTestSupport;
import com.EldaLio.common.ExtraDataInfo;
import com.EldaLio.common.Lgame;
import com.EldaLio.demo.MainActivity;
import com.EldaLio.net.model.LoginResponse;
import com.EldaLio.sdk.GameSdk;
import com.EldaLio.stub.StubServer;
import com.EldaLio.user.OnLineUser;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.woyaogamer.totalwar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayRoleTest {

    StubServer s;
    MainActivity game;

    /** Logs in as the demo does, then the "role data" button (scene enterServer, role 123). */
    void enterServer() throws Exception {
        s = SdkTestSupport.startServer();
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(game.findViewById(R.id.demo_init));
        click(game.findViewById(R.id.demo_login));
        StubServer.Account a = s.newAccount();
        a.account = a.userName = "player";
        loginAnswer(a);
        click(game.findViewById(R.id.demo_extra_data));
    }

    /** The login answer for that account, sent to GameSdk. */
    void loginAnswer(StubServer.Account a) {
        GameSdk.getInstance().sendMessage(GameSdk.MSG_LOGIN_RESPONSE, new Gson().fromJson(
                "{userName:player,account:player,userCode:'" + a.userCode + "'}", LoginResponse.class));
        idle();
    }

    @SuppressWarnings("unchecked")
    List<JsonObject> kept(String name) {
        return (List<JsonObject>) s.extra.get(name);
    }

    JsonObject nextOnlineReport() {
        // Moving the main looper's clock forward by one interval makes the online reporter fire.
        // idle then lets the request finish, and the newest "online" entry is returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(OnLineUser.REPORT_INTERVAL));
        idle();
        List<JsonObject> online = kept("online");
        return online.get(online.size() - 1);
    }

    @Test
    public void roleDataSendsThe13FieldsAndOnlineTimeFollows() throws Exception {
        enterServer();
        JsonObject role = kept("roles").get(0);
        String[] keys = {"scene_Id", "processId", "roleId", "roleTime", "roleName", "serverId", "serverName",
                "balance", "vip", "level", "currency", "power", "userCode"};
        for (String k : keys) {
            assertTrue(k, role.has(k));
        }
        assertEquals("enterServer", role.get("scene_Id").getAsString());
        // The record carries the demo's values: scene enterServer, balance "12", and the logged-in
        // account's userCode.
        assertEquals("12", role.get("balance").getAsString());
        assertEquals(s.accounts.get(0).userCode, role.get("userCode").getAsString());
        JsonObject report = nextOnlineReport();
        assertEquals("123", report.get("roleId").getAsString());
        // The first report after one interval names role 123 with onlineTime 60.
        assertEquals(60, report.get("onlineTime").getAsInt());
    }

    @Test
    public void roleIsKeptOnceUntilRoleOut() throws Exception {
        enterServer();
        ExtraDataInfo other = new ExtraDataInfo();
        other.setScene_Id("enterServer");
        other.setRoleId("456");
        // A second enterServer for role 456 is stored as a second role record. The reports still
        // name 123, because the first role stays current until roleOut.
        Lgame.setExtraData(game, other);
        idle();
        assertEquals(2, kept("roles").size());
        assertEquals("123", nextOnlineReport().get("roleId").getAsString());
        Lgame.roleOut();
        Lgame.setExtraData(game, other);
        idle();
        // After roleOut, the same call makes 456 the reported role.
        assertEquals("456", nextOnlineReport().get("roleId").getAsString());

        // With no user API listener set, logout still ends role 456. After the new login answer,
        // role 789 is taken as the reported role.
        GameSdk.setUserApiListener(null); // a game with no listener: its logout ends the role too
        Lgame.logout(game);
        idle();
        loginAnswer(s.accounts.get(0));
        other.setRoleId("789");
        Lgame.setExtraData(game, other);
        idle();
        assertEquals("789", nextOnlineReport().get("roleId").getAsString());
    }

    @Test
    public void serverEndingTheSessionForcesLogout() throws Exception {
        enterServer();
        s.accounts.get(0).enabled = false;
        // With the account disabled, the next online report is refused. The SDK toasts the
        // server's text and clears the login state.
        nextOnlineReport();
        assertEquals("账号已被停用，请重新登录", lastToast());
        assertFalse(Lgame.getLoginState());
        // Two more intervals add no entries, so reporting stopped after the refused report and the
        // list holds just that one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(OnLineUser.REPORT_INTERVAL * 2));
        idle();
        assertEquals(1, kept("online").size());
    }
}
