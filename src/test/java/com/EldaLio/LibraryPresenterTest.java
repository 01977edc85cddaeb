/*
 * Drives the list, detail, scan and settings presenters with one GameView that records the last
 * value each show method received. The tests read those fields after SdkTestSupport.idle lets
 * queued requests finish. setUp registers an account on the StubServer and saves it as the current
 * user under that account's userCode, so requests act as that user. The order helper adds orders
 * directly to the server, some under another user code, to check filtering.
 */
package com.EldaLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.EldaLio.module.mvp.contract.detail.DetailPresenterContract;
import com.EldaLio.module.mvp.contract.detail.DetailViewContract;
import com.EldaLio.module.mvp.contract.list.ListPresenterContract;
import com.EldaLio.module.mvp.contract.list.ListViewContract;
import com.EldaLio.module.mvp.contract.scan.ReceiptPresenterContract;
import com.EldaLio.module.mvp.contract.scan.ReceiptViewContract;
import com.EldaLio.module.mvp.contract.settings.SettingsPresenterContract;
import com.EldaLio.module.mvp.contract.settings.SettingsViewContract;
import com.EldaLio.module.presenter.DetailPresenter;
import com.EldaLio.module.presenter.ListPresenter;
import com.EldaLio.module.presenter.ScanPresenter;
import com.EldaLio.module.presenter.SettingsPresenter;
import com.EldaLio.net.model.DetailResponse;
import com.EldaLio.net.model.ItemResponse;
import com.EldaLio.net.model.ListItem;
import com.EldaLio.net.model.ReceiptResponse;
import com.EldaLio.net.model.ScanQuery;
import com.EldaLio.net.model.SettingsResponse;
import com.EldaLio.stub.StubServer;
import com.EldaLio.user.UserManager;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The library presenters, driven by a game's own view against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPresenterTest {

    /** The caller's view: keeps what each show method got. */
    static class GameView implements ListViewContract, DetailViewContract, ReceiptViewContract,
            SettingsViewContract {
        ArrayList<ListItem> list;
        DetailResponse detail;
        ReceiptResponse receipt;
        ItemResponse item;
        SettingsResponse settings;
        JsonElement data;
        String error;

        /**
         * The presenters' setPresenter calls are accepted and ignored; only the show results
         * matter here.
         */
        public void setPresenter(ListPresenterContract p) { }
        public void setPresenter(DetailPresenterContract p) { }
        public void setPresenter(ReceiptPresenterContract p) { }
        public void setPresenter(SettingsPresenterContract p) { }
        /**
         * Each show method overwrites its field, so a test sees only the latest call of each kind;
         * a field still null means that call never came.
         */
        public void showList(ArrayList<ListItem> l) { list = l; }
        public void showDetail(DetailResponse d) { detail = d; }
        public void showReceipt(ReceiptResponse r) { receipt = r; }
        public void showItem(ItemResponse i) { item = i; }
        public void showSettings(SettingsResponse s) { settings = s; }
        public void showData(JsonElement d) { data = d; }
        public void showError(String msg) { error = msg; }
    }

    private StubServer server;
    private StubServer.Account me;
    private Activity game;
    private final GameView view = new GameView();

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.startServer();
        me = server.newAccount();
        me.account = "player1";
        me.phone = "13800000001";
        me.realName = "张三";
        // The uid passed here is what links requests to this account's orders.
        UserManager.getInstance().saveUser("player1", "pw123456", me.userCode);
        // A plain Activity is the context passed to each presenter load.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private StubServer.Order order(String id, String userCode, String productId, long time) {
        StubServer.Order o = new StubServer.Order();
        o.orderId = id;
        o.userCode = userCode;
        o.productId = productId;
        // productId must be a key in server.products; otherwise the lookup gives null and reading
        // its name throws.
        StubServer.Product p = server.products.get(productId);
        o.productName = p.name;
        o.price = p.price;
        // Fixed role and server ids; the detail test reads back s1.
        o.roleId = "r1";
        o.serverId = "s1";
        o.time = time;
        server.orders.add(o);
        return o;
    }

    @Test
    public void listPagesTheUsersOrdersNewestFirst() {
        for (int i = 1; i <= 12; i++) {
            // Times run from 1000 to 12000, so o12 is the newest. The next line adds another
            // user's order with a later time, to check that it is excluded.
            order("o" + i, me.userCode, "com.ceshi.001rmb", 1000L * i);
        }
        order("other", "999999", "com.ceshi.001rmb", 99999L);
        ListPresenter presenter = new ListPresenter(view);
        presenter.loadList(game, 1);
        SdkTestSupport.idle();
        // Page 1 holds the ten newest, o12 down to o3. Page 2 holds the remaining two, o2 then o1.
        assertEquals(10, view.list.size());
        assertEquals("o12", view.list.get(0).getOrderId());
        assertEquals("o3", view.list.get(9).getOrderId());
        presenter.loadList(game, 2);
        SdkTestSupport.idle();
        assertEquals(2, view.list.size());
        assertEquals("o1", view.list.get(1).getOrderId());
        assertEquals("0.01", view.list.get(1).getPrice());
    }

    @Test
    public void stopCancelsThePendingLoad() {
        order("o1", me.userCode, "com.ceshi.1rmb", 1000L);
        ListPresenter presenter = new ListPresenter(view);
        presenter.loadList(game, 1);
        // Stopping before idle drops the pending result, so view.list stays null. A later load on
        // the same presenter still works.
        presenter.stop();
        SdkTestSupport.idle();
        assertNull(view.list);
        presenter.loadList(game, 1);
        SdkTestSupport.idle();
        assertEquals(1, view.list.size());
    }

    @Test
    public void detailReceiptAndItem() {
        order("o1", me.userCode, "com.ceshi.1rmb", 1000L);
        DetailPresenter presenter = new DetailPresenter(view);
        // Three loads are queued before a single idle; each fills a different GameView field, so
        // none overwrites another.
        presenter.loadDetail(game, "o1");
        presenter.loadReceipt(game, "o1");
        presenter.loadItem(game, "com.ceshi.001rmb");
        SdkTestSupport.idle();
        assertEquals("1元测试商品", view.detail.getProductName());
        assertEquals("s1", view.detail.getServerId());
        assertFalse(view.receipt.isPaid());
        assertEquals("0.01", view.item.getPrice());

        // Marking the order paid on the server changes what the next receipt load reports.
        server.markPaid("o1");
        presenter.loadReceipt(game, "o1");
        SdkTestSupport.idle();
        assertTrue(view.receipt.isPaid());
        assertEquals("1.00", view.receipt.getPrice());

        // another user's order is unknown to this user
        order("o2", "999999", "com.ceshi.1rmb", 2000L);
        // This order exists on the server but under user 999999, so the view gets an error instead
        // of a detail.
        presenter.loadDetail(game, "o2");
        SdkTestSupport.idle();
        assertEquals("订单不存在", view.error);
    }

    @Test
    public void scanShowsTheMatchingOrders() {
        order("o1", me.userCode, "com.ceshi.1rmb", 1000L);
        order("o2", me.userCode, "com.ceshi.1rmb", 2000L);
        order("o3", me.userCode, "com.ceshi.001rmb", 3000L);
        server.markPaid("o1");
        server.markPaid("o3");
        // o1 matches both the product and paid. o2 has the product but is unpaid. o3 is paid but
        // for a different product. That leaves one row.
        new ScanPresenter(view).loadScan(game, new ScanQuery().setProductId("com.ceshi.1rmb").setPaid(true));
        SdkTestSupport.idle();
        assertEquals(1, view.data.getAsJsonArray().size());
        assertEquals("o1", view.data.getAsJsonArray().get(0).getAsJsonObject().get("orderId").getAsString());
    }

    @Test
    public void settingsAndOneSettingItem() {
        SettingsPresenter presenter = new SettingsPresenter(view);
        presenter.loadSettings(game);
        presenter.loadSettingItem(game, "phone");
        SdkTestSupport.idle();
        assertEquals("player1", view.settings.getAccount());
        // setUp gave the account a real name, and the test expects the settings to report it as
        // verified.
        assertTrue(view.settings.isRealNameVerified());
        assertFalse(view.settings.isGuest());
        // loadSettingItem reports through showData; here it returns the phone number set in setUp.
        assertEquals("13800000001", view.data.getAsString());
    }
}
