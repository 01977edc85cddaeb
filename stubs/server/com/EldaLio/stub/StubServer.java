package com.EldaLio.stub;

import com.EldaLio.config.AppConfig;
import com.EldaLio.net.http.client.Encryptor;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the SDK's server (init, sign-in, SMS gateway, billing, records, online report, APK
 * download): a JDK HttpServer on 127.0.0.1 that keeps everything in memory and answers from what it
 * is sent. Each request is a form POST (gid, uid, data); data is decrypted with the project's own
 * TeaCipher (through Encryptor) under AppConfig.keyPrefix + the app's key, or for "library/*" under
 * AppConfig.signKeyPrefix + AppConfig.signKeySuffix. The answer is {"code":0,"msg":"","data":..}
 * or {"code":1,"msg":text}. Billing answers unpaid unless a test's own call marks an order paid.
 * The endpoints of each area are registered by InitApi, LoginApi, UserApi, PayApi and LibraryApi.
 */
public class StubServer {

    public interface Endpoint {
        Object handle(Call call) throws Fail;
    }

    public static class Fail extends Exception {
        public Fail(String msg) {
            super(msg);
        }
    }

    public static class Call {
        public String path;
        public String gid;
        public String uid;
        public JsonObject body;
        public StubServer server;

        public String get(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }
    }

    public static class Account {
        public String userCode, account, userName, password, phone = "", udid, realName, idNumber, token;
        public boolean guest;
        public boolean enabled = true;
    }

    public static class Order {
        public String orderId, billNo, userCode, productId, productName, price, roleId, roleName,
                serverId, serverName, extraInfo;
        public boolean paid;
        public long time;
    }

    public static class Product {
        public String id, name, price;
    }

    public final Map<String, String> apps = new HashMap<>();
    public final List<Account> accounts = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, String> codes = new HashMap<>();
    public final List<Order> orders = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, Product> products = new LinkedHashMap<>();
    public final Map<String, Object> extra = new HashMap<>();

    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Random random = new SecureRandom();
    private final Gson gson = new Gson();
    private HttpServer http;

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::serve);
        s.addApp("YOUR_APP_ID", "YOUR_APP_KEY");
        s.addProduct("com.ceshi.001rmb", "0.01元测试商品", "0.01");
        s.addProduct("com.ceshi.1rmb", "1元测试商品", "1.00");
        InitApi.register(s);
        LoginApi.register(s);
        UserApi.register(s);
        PayApi.register(s);
        LibraryApi.register(s);
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("stand-in server on " + s.url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public void register(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    public void registerRaw(String path, HttpHandler handler) {
        http.createContext("/" + path, handler);
    }

    public void addApp(String id, String key) {
        apps.put(id, key);
    }

    public void addProduct(String id, String name, String price) {
        Product p = new Product();
        p.id = id;
        p.name = name;
        p.price = price;
        products.put(id, p);
    }

    public synchronized Account newAccount() {
        Account a = new Account();
        a.userCode = String.valueOf(100000 + accounts.size() + 1);
        a.token = Long.toHexString(random.nextLong());
        accounts.add(a);
        return a;
    }

    public Account findByUserCode(String v) {
        return find(v, 0);
    }

    public Account findByAccount(String v) {
        return find(v, 1);
    }

    public Account findByPhone(String v) {
        return find(v, 2);
    }

    public Account findByUdid(String v) {
        return find(v, 3);
    }

    private synchronized Account find(String v, int field) {
        if (v == null || v.isEmpty()) {
            return null;
        }
        for (Account a : accounts) {
            String[] values = {a.userCode, a.account, a.phone, a.udid};
            if (v.equals(values[field])) {
                return a;
            }
        }
        return null;
    }

    public synchronized String issueCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        return code;
    }

    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    public Order findOrder(String orderId) {
        synchronized (orders) {
            for (Order o : orders) {
                if (o.orderId.equals(orderId)) {
                    return o;
                }
            }
        }
        return null;
    }

    /**
     * Only a test's own call marks an order paid.
     */
    public void markPaid(String orderId) {
        findOrder(orderId).paid = true;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        Map<String, Object> answer = new LinkedHashMap<>();
        Endpoint endpoint = endpoints.get(path);
        try {
            if (endpoint == null) {
                throw new Fail("接口不存在");
            }
            Call call = new Call();
            call.path = path;
            call.server = this;
            Map<String, String> form = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            call.gid = form.getOrDefault("gid", "");
            call.uid = form.getOrDefault("uid", "");
            String key;
            if (path.startsWith("library/")) {
                key = AppConfig.signKeyPrefix + AppConfig.signKeySuffix;
            } else if (apps.containsKey(call.gid)) {
                key = AppConfig.keyPrefix + apps.get(call.gid);
            } else {
                throw new Fail("应用不存在");
            }
            String plain = Encryptor.decrypt(form.getOrDefault("data", ""), key);
            if (plain == null) {
                throw new Fail("参数校验失败");
            }
            call.body = JsonParser.parseString(plain).getAsJsonObject();
            Object data = endpoint.handle(call);
            answer.put("code", 0);
            answer.put("msg", "");
            answer.put("data", data);
        } catch (Fail f) {
            answer.put("code", 1);
            answer.put("msg", f.getMessage());
        } catch (RuntimeException e) {
            answer.put("code", 1);
            answer.put("msg", "服务器错误");
        }
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> form = new HashMap<>();
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                form.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
