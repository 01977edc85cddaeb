/*
 * Static entry points a game calls, each forwarding to the GameSdk singleton with a few gates
 * added. init must come first and needs an Activity. login re-runs initialisation with stored
 * defaults instead of logging in while AppConfig.initialized is false. payment, setExtraData and
 * roleOut act only when UserManager reports a logged-in user. The onXxx methods pass the host
 * Activity's lifecycle events on to GameSdk.
 */
package com.EldaLio.common;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.EldaLio.config.AppConfig;
import com.EldaLio.sdk.GameSdk;
import com.EldaLio.user.UserManager;

public class Lgame {

    /**
     * Kept from init so that login can retry initialisation; stays null if init never ran, and
     * then an uninitialised login does nothing at all.
     */
    private static InitListener initListener;

    public static void init(Activity activity, String appId, String appKey, InitListener listener){
        // This is true for any non-null activity, so only a null activity reaches the error log.
        if (activity instanceof  Activity){
            // The welcome overlay is started before the init task; GameSdk shows it at most once
            // unless setWelcome(true) re-enables it.
            GameSdk.showWelcome(activity);
            GameSdk.getInstance().init(activity,appId ,appKey ,listener );
            initListener = listener;
        }else {
            Log.e("Lgame --> init() 失败" ," 请在 Activity 中调用 初始化init()方法 ");
        }

    }
    public static void login(Activity activity, LoginListener listener){
        // This call never opens the login screen when init has not finished; the retry reports
        // through the init listener, and the game has to call login again afterwards.
        if(! AppConfig.initialized){
            if (initListener != null) {
                GameSdk.getInstance().initWithDefaults(activity,initListener);
            }
            return;
        }
        GameSdk.getInstance().login(activity,listener);
    }

    public static void logout(Activity activity){
        // The string "logout" is passed on to UserApiListenerInfo.onLogout.
        GameSdk.getInstance().sendMessage(GameSdk.MSG_LOGOUT,"logout");
    }

    public static void payment(Activity activity, PaymentInfo paymentInfo){
        // Without a logged-in user the payment is refused with a short toast, and no listener is
        // called.
        boolean isLogin = UserManager.getInstance().isLogin();
        if (isLogin){
            GameSdk.getInstance().pay(activity,paymentInfo);
        }else {
            Toast.makeText(activity,"请先登录",Toast.LENGTH_SHORT).show();
        }
    }

    public static void exit(Activity activity, ExitListener exitListener){
        GameSdk.getInstance().exit(activity,exitListener);
    }

    public static void setUserListener(UserApiListenerInfo userListener){
        GameSdk.setUserApiListener(userListener);
    }

    public static void onCreate(Activity activity){
                GameSdk.getInstance().onCreate(activity);
    }
    public static void onStart(Activity activity){
                GameSdk.getInstance().onStart(activity);
    }

    public static void onStop(Activity activity){
                GameSdk.onStop(activity);
    }

    public static void onDestroy(Activity activity){
            GameSdk.getInstance().onDestroy(activity);
    }

    public static void onResume(Activity activity){
        GameSdk.onResume(activity);
    }

    public static void onPause(Activity activity){
        GameSdk.onPause(activity);
    }

    public static void onRestart(Activity activity){
        GameSdk.onRestart(activity);
    }

    public static void onNewIntent(Intent intent){
        GameSdk.onNewIntent(intent);
    }

    /**
     * Extra data is dropped silently when no user is logged in.
     */
    public static void setExtraData(Activity activity, ExtraDataInfo extraDataInfo) {
        boolean isLogin = UserManager.getInstance().isLogin();
        if (isLogin){
            GameSdk.submitExtraData(activity,extraDataInfo);
        }
    }

    public static void roleOut(){
       boolean isLogin = UserManager.getInstance().isLogin();
       if (isLogin){
           GameSdk.roleOut();
       }
    }

    public static void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data){
                GameSdk.onActivityResult(activity,requestCode,resultCode,data);
    }

    public static void setWelcome(boolean isShowWelcome) {
                GameSdk.setWelcomeEnabled(isShowWelcome);
    }

    public static String getAgent(Activity activity) {
        return GameSdk.getInstance().getAgent(activity);
    }

    public static String getFuseAgent(Activity activity) {
        return GameSdk.getInstance().getFuseAgent(activity);
    }

    public static String getVersion() {
        return GameSdk.getInstance().getVersion();
    }

    //获取登录状态
    public static boolean getLoginState() {
        // Reads UserManager's login state rather than GameSdk's static loggedIn flag.
        return GameSdk.getInstance().isLoggedIn();
    }

}
