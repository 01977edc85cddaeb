/*
 * Secondary singleton with its own context and listener fields. onInit stores the context and
 * shows a toast. initWithDefaults sends an encrypted request whose reply enters GameSdk's login
 * path through ResultCallback. notifyLogout tells its own user listener. The lifecycle methods,
 * onLogin and submitExtraData have empty bodies.
 */
package com.EldaLio.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.EldaLio.common.ExitListener;
import com.EldaLio.common.ExtraDataInfo;
import com.EldaLio.common.UserApiListenerInfo;
import com.EldaLio.config.AppConfig;
import com.EldaLio.net.http.callback.RequestCallback;
import com.EldaLio.net.http.client.ApiClient;
import com.EldaLio.net.http.client.Encryptor;
import com.EldaLio.net.model.InitConfig;
import com.EldaLio.net.model.LoginConfig;
import com.EldaLio.net.request.RequestBuilder;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class SdkCore {


    private static SdkCore instance = null;
    Context context;
    ExitListener exitListener;
    private static UserApiListenerInfo userApiListener;

    public static SdkCore getInstance() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            try {
                throw new Exception("The SDK must use in the main thread");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (instance == null) {
            // Locks on GameSdk.class, the same monitor GameSdk.getInstance uses.
            synchronized (GameSdk.class) {
                if (instance == null) {
                    instance = new SdkCore();
                }
            }
        }
        return instance;
    }

    public boolean isReady() {
        return true;
    }

    //-----------------------------------------  sdk 控制流程 ------------------------------------------
    /**
     * 初始化SDK，游戏提供上下文，Application对象，init配置信息
     * @param application
     * @param initConfig
     */
    public void onInit(Context application, InitConfig initConfig) {
        this.context = application;
        Toast.makeText(application, "初始化成功！", Toast.LENGTH_SHORT).show();

    }

    public void initWithDefaults(Activity activity) {
        // Sends with the context saved by onInit instead of the activity argument, so onInit has
        // to be called first.
        this.postRequest(context, "1", "1", "", "");
    }

    public void onLogin(Context activity, LoginConfig loginConfig) {

    }

    /**
     * 设置退出接口
     * @param activity
     * @param exitListener
     */
    public void setExitListener(Activity activity, ExitListener exitListener) {
        // Only stores the listener; the activity argument is not used.
        this.exitListener = exitListener;
    }

    /**
     * 游戏调用该函数以通知SDK该用户已经从游戏退出
     * @param activity
     */
    public static void notifyLogout(Activity activity) {
        // Nobody is told unless setUserApiListener was called first. This listener is separate from
        // GameSdk's.
        if (userApiListener != null) {
            userApiListener.onLogout("exit");
        }
    }

    public static void setUserApiListener(UserApiListenerInfo userApiListener) {

        // This listener is separate from the one GameSdk.setUserApiListener stores.
        SdkCore.userApiListener = userApiListener;
    }

    public static void submitExtraData(Context activity, ExtraDataInfo extraDataInfo) {

    }

    //--------------------------生命周期函数-----------------------------
    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onStop(Activity activity) {

    }

    public static void onDestroy(Activity activity) {
    }


    public static void onResume(Activity activity) {
    }

    public static void onNewIntent(Intent intent) {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }


    /**
     * 接口请求
     */
    private void postRequest(Context activity, String gid, String userName, String userCode, String sign) {
        CompositeSubscription compositeSubscription = new CompositeSubscription();

        // RequestBuilder's payload is encrypted with a key made by concatenating
        // AppConfig.keyPrefix and AppConfig.appKey before ApiClient sends it.
        String request = RequestBuilder.build(activity, gid, userName, userCode, sign);
        request = Encryptor.encrypt(request, AppConfig.keyPrefix + AppConfig.appKey);
        // RequestCallback wraps ResultCallback, which handles the outcome.
        Subscription subscription = ApiClient.getInstance().request(request, new RequestCallback(true, activity, new ResultCallback(this, activity)));
        compositeSubscription.add(subscription);
    }

}
