package com.EldaLio.stub;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the SDK server's part that serves billing, role data and the online report.
 * Orders are priced from the stand-in's own products; an order is unpaid until a test's own call
 * marks it paid (StubServer.markPaid). Role reports and online reports are kept in
 * StubServer.extra under "roles" and "online" (the request bodies as sent); an online report of a
 * disabled account answers that the session ends.
 */
class PayApi {

    static void register(StubServer s) {
        s.register("pay/order", PayApi::createOrder);
        s.register("pay/query", call -> {
            StubServer.Account a = user(call);
            StubServer.Order o = call.server.findOrder(call.get("orderId"));
            if (o == null || !o.userCode.equals(a.userCode)) {
                throw new StubServer.Fail("订单不存在");
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("orderId", o.orderId);
            r.put("paid", o.paid);
            return r;
        });
        s.register("game/role", call -> {
            user(call);
            kept(call.server, "roles").add(call.body);
            return new LinkedHashMap<>();
        });
        s.register("game/online", call -> {
            StubServer.Account a = user(call);
            kept(call.server, "online").add(call.body);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("online", a.enabled);
            r.put("msg", a.enabled ? "" : "账号已被停用，请重新登录");
            return r;
        });
    }

    private static Object createOrder(StubServer.Call call) throws StubServer.Fail {
        StubServer.Account a = user(call);
        if (!a.enabled) {
            throw new StubServer.Fail("账号已被停用");
        }
        StubServer.Product p = call.server.products.get(call.get("productId"));
        if (p == null) {
            throw new StubServer.Fail("商品不存在：" + call.get("productId"));
        }
        StubServer.Order o = new StubServer.Order();
        o.time = System.currentTimeMillis();
        synchronized (call.server.orders) {
            o.orderId = "P" + o.time + (call.server.orders.size() + 1);
            o.billNo = call.get("billNo");
            o.userCode = a.userCode;
            o.productId = p.id;
            o.productName = p.name;
            o.price = p.price;
            o.roleId = call.get("roleId");
            o.roleName = call.get("roleName");
            o.serverId = call.get("serverId");
            o.serverName = call.get("serverName");
            o.extraInfo = call.get("extraInfo");
            call.server.orders.add(o);
        }
        return o;
    }

    /** The logged-in user the client names in "uid". */
    private static StubServer.Account user(StubServer.Call call) throws StubServer.Fail {
        StubServer.Account a = call.server.findByUserCode(call.get("uid"));
        if (a == null) {
            throw new StubServer.Fail("用户不存在");
        }
        return a;
    }

    @SuppressWarnings("unchecked")
    static List<JsonObject> kept(StubServer s, String name) {
        synchronized (s.extra) {
            return (List<JsonObject>) s.extra.computeIfAbsent(name, k -> Collections.synchronizedList(new ArrayList<JsonObject>()));
        }
    }
}
