package com.EldaLio.net.http.client;

import android.os.Handler;
import android.os.Looper;

import com.EldaLio.config.AppConfig;
import com.EldaLio.net.http.callback.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;
import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * SDK 的网络请求。每个请求以表单 POST 到 AppConfig.serverUrl：gid、data（加密后的参数），
 * 数据接口另带 uid。结果在 io 线程取回，再切回主线程交给 RequestCallback。
 */
public class ApiClient {

    /**
     * The path is marked encoded, so a value such as library/list keeps its slash instead of being
     * escaped. The field map is sent form-url-encoded as the request body.
     */
    interface Service {
        @FormUrlEncoded
        @POST("{path}")
        Observable<ResponseBody> post(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> fields);
    }

    /**
     * Created lazily by getInstance under the class lock.
     */
    private static ApiClient instance;

    /**
     * 不保留空闲连接：被取消的请求关闭的连接若留在池中，OkHttp 3 会在它上面无限重试下一个请求。
     */
    private final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectionPool(new ConnectionPool(0, 1, TimeUnit.SECONDS))
            .build();

    private Retrofit retrofit;

    /**
     * The serverUrl that retrofit was built with, compared against AppConfig.serverUrl on each
     * call.
     */
    private String baseUrl;

    /**
     * Serves as the executor for observeOn, so callbacks run on the main looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * 服务器地址改变后重新创建。
     */
    public synchronized Retrofit getRetrofit() {
        // Rebuilt on first use or when AppConfig.serverUrl no longer equals baseUrl. For example,
        // a switch to another server makes the next request build a new Retrofit, while the same
        // okHttpClient and its pool setting are kept. Retrofit requires the base URL to end with a
        // slash.
        if (retrofit == null || !AppConfig.serverUrl.equals(baseUrl)) {
            baseUrl = AppConfig.serverUrl;
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(okHttpClient)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /**
     * SDK 自己的接口：参数用 keyPrefix + appKey 加密。
     */
    public Subscription sdkCall(String path, JSONObject body, RequestCallback<String> callback) {
        Map<String, String> fields = new HashMap<>();
        fields.put("gid", AppConfig.appId);
        // The key is the two config strings joined together, and the whole JSON text of body is
        // encrypted into the data field.
        fields.put("data", Encryptor.encrypt(body.toString(), AppConfig.keyPrefix + AppConfig.appKey));
        return post(path, fields, callback);
    }

    /**
     * 发送短信验证码：type 为 login、bind、unbind 或 password。
     */
    public Subscription sendSmsCode(String phone, String type, RequestCallback<String> callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("phone", phone);
            body.put("type", type);
        } catch (JSONException ignored) {
        }
        return sdkCall("sms/send", body, callback);
    }

    /**
     * 默认请求，data 已由调用方加密。
     */
    public Subscription request(String data, RequestCallback callback) {
        // Unlike sdkCall, data goes out unchanged, so the caller must pass text that is already
        // encrypted.
        Map<String, String> fields = new HashMap<>();
        fields.put("gid", AppConfig.appId);
        fields.put("data", data);
        return post("sdk/default", fields, callback);
    }

    /**
     * Each request* wrapper only picks the endpoint name: requestList posts to library/list and
     * requestSettingItem posts to library/settingItem.
     */
    public Subscription requestList(String data, String uid, RequestCallback<String> callback) {
        return requestData("list", data, uid, callback);
    }

    public Subscription requestDetail(String data, String uid, RequestCallback<String> callback) {
        return requestData("detail", data, uid, callback);
    }

    public Subscription requestReceipt(String data, String uid, RequestCallback<String> callback) {
        return requestData("receipt", data, uid, callback);
    }

    public Subscription requestItem(String data, String uid, RequestCallback<String> callback) {
        return requestData("item", data, uid, callback);
    }

    public Subscription requestScan(String data, String uid, RequestCallback<String> callback) {
        return requestData("scan", data, uid, callback);
    }

    public Subscription requestSettings(String data, String uid, RequestCallback<String> callback) {
        return requestData("settings", data, uid, callback);
    }

    public Subscription requestSettingItem(String data, String uid, RequestCallback<String> callback) {
        return requestData("settingItem", data, uid, callback);
    }

    private Subscription requestData(String name, String data, String uid, RequestCallback<String> callback) {
        Map<String, String> fields = new HashMap<>();
        fields.put("gid", AppConfig.appId);
        // uid is sent unencrypted, next to the data field.
        fields.put("uid", uid);
        fields.put("data", data);
        return post("library/" + name, fields, callback);
    }

    private Subscription post(String path, Map<String, String> fields, RequestCallback<String> callback) {
        // A Service proxy is created from the current Retrofit on every call, so a changed
        // serverUrl takes effect on the next request.
        return getRetrofit().create(Service.class).post(path, fields)
                .map(body -> {
                    try {
                        // string() reads the whole body and closes it. An IOException is wrapped
                        // so that it reaches the subscriber as an error.
                        return body.string();
                    } catch (java.io.IOException e) {
                        throw new RuntimeException(e);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(mainHandler::post))
                .subscribe(callback);
    }
}
