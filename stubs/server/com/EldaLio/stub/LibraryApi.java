package com.EldaLio.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the SDK server's data endpoints that the library presenters (module/presenter)
 * call: library/list, detail, receipt, item, scan, settings and settingItem. The decrypted body
 * is RequestBuilder's {"Gid","Data":{..},"Type","Version","Uid"}; the user is the form's uid (the
 * userCode). Every answer is computed from StubServer's own accounts, orders and products; an
 * unknown user, order, product or setting answers Fail with its text.
 */
class LibraryApi {

    /** Orders per page of library/list; pages start at 1. */
    static final int PAGE_SIZE = 10;

    static void register(StubServer s) {
        s.register("library/list", call -> {
            List<StubServer.Order> mine = ordersOf(call);
            int page = Math.max(1, data(call).has("page") ? data(call).get("page").getAsInt() : 1);
            JsonObject answer = new JsonObject();
            answer.addProperty("page", page);
            answer.addProperty("total", mine.size());
            answer.add("items", items(mine.subList(Math.min(mine.size(), (page - 1) * PAGE_SIZE),
                    Math.min(mine.size(), page * PAGE_SIZE))));
            return answer;
        });
        s.register("library/detail", call -> {
            StubServer.Order o = order(call);
            JsonObject answer = item(o);
            answer.addProperty("billNo", o.billNo);
            answer.addProperty("roleId", o.roleId);
            answer.addProperty("serverId", o.serverId);
            return answer;
        });
        s.register("library/receipt", call -> {
            StubServer.Order o = order(call);
            JsonObject answer = new JsonObject();
            answer.addProperty("orderId", o.orderId);
            answer.addProperty("price", o.price);
            answer.addProperty("paid", o.paid);
            return answer;
        });
        s.register("library/item", call -> {
            user(call);
            StubServer.Product p = call.server.products.get(id(call));
            if (p == null) {
                throw new StubServer.Fail("商品不存在");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("productId", p.id);
            answer.addProperty("name", p.name);
            answer.addProperty("price", p.price);
            return answer;
        });
        s.register("library/scan", call -> {
            JsonObject q = data(call);
            List<StubServer.Order> found = new ArrayList<>();
            for (StubServer.Order o : ordersOf(call)) {
                if (matches(q, "productId", o.productId) && matches(q, "serverId", o.serverId)
                        && matches(q, "roleId", o.roleId)
                        && (!q.has("paid") || q.get("paid").getAsBoolean() == o.paid)) {
                    found.add(o);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("data", items(found));
            return answer;
        });
        s.register("library/settings", call -> settings(user(call)));
        s.register("library/settingItem", call -> {
            JsonElement value = settings(user(call)).get(id(call));
            if (value == null) {
                throw new StubServer.Fail("设置项不存在");
            }
            JsonObject answer = new JsonObject();
            answer.add("data", value);
            return answer;
        });
    }

    private static JsonObject data(StubServer.Call call) {
        JsonElement d = call.body.get("Data");
        return d != null && d.isJsonObject() ? d.getAsJsonObject() : new JsonObject();
    }

    private static String id(StubServer.Call call) {
        JsonElement id = data(call).get("id");
        return id == null || id.isJsonNull() ? "" : id.getAsString();
    }

    private static StubServer.Account user(StubServer.Call call) throws StubServer.Fail {
        StubServer.Account a = call.server.findByUserCode(call.uid);
        if (a == null) {
            throw new StubServer.Fail("用户不存在");
        }
        return a;
    }

    /**
     * The user's orders, newest first; of two with the same time the later one first.
     */
    private static List<StubServer.Order> ordersOf(StubServer.Call call) throws StubServer.Fail {
        StubServer.Account a = user(call);
        List<StubServer.Order> mine = new ArrayList<>();
        synchronized (call.server.orders) {
            for (StubServer.Order o : call.server.orders) {
                if (a.userCode.equals(o.userCode)) {
                    mine.add(o);
                }
            }
        }
        Collections.reverse(mine);
        mine.sort(Comparator.comparingLong((StubServer.Order o) -> o.time).reversed());
        return mine;
    }

    /**
     * One of the user's own orders; another user's order is as unknown as a missing one.
     */
    private static StubServer.Order order(StubServer.Call call) throws StubServer.Fail {
        StubServer.Account a = user(call);
        StubServer.Order o = call.server.findOrder(id(call));
        if (o == null || !a.userCode.equals(o.userCode)) {
            throw new StubServer.Fail("订单不存在");
        }
        return o;
    }

    private static boolean matches(JsonObject q, String key, String value) {
        return !q.has(key) || q.get(key).getAsString().equals(value);
    }

    private static JsonElement items(List<StubServer.Order> orders) {
        JsonArray array = new JsonArray();
        for (StubServer.Order o : orders) {
            array.add(item(o));
        }
        return array;
    }

    /** The ListItem keys. */
    private static JsonObject item(StubServer.Order o) {
        JsonObject item = new JsonObject();
        item.addProperty("orderId", o.orderId);
        item.addProperty("productId", o.productId);
        item.addProperty("productName", o.productName);
        item.addProperty("price", o.price);
        item.addProperty("serverName", o.serverName);
        item.addProperty("roleName", o.roleName);
        item.addProperty("paid", o.paid);
        item.addProperty("time", o.time);
        return item;
    }

    /** The SettingsResponse keys; each is also an id of library/settingItem. */
    private static JsonObject settings(StubServer.Account a) {
        JsonObject answer = new JsonObject();
        answer.addProperty("userCode", a.userCode);
        answer.addProperty("account", a.account == null ? "" : a.account);
        answer.addProperty("userName", a.userName == null ? "" : a.userName);
        answer.addProperty("phone", a.phone == null ? "" : a.phone);
        answer.addProperty("realNameVerified", a.realName != null && !a.realName.isEmpty());
        answer.addProperty("guest", a.guest);
        return answer;
    }
}
