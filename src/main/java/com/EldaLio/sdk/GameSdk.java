/*
 * Central singleton that holds session state and routes the game's calls. Listeners passed to
 * init, login and setUserApiListener are kept in static fields and invoked later by GameHandler as
 * messages arrive on the main looper. For login, this class opens LoginActivity or
 * SwitchAccountActivity. A LoginResponse posted as MSG_LOGIN_RESPONSE, for example by
 * ResultCallback, reaches handleLoginResult, which copies it into AppConfig and UserManager,
 * starts PointManager and posts MSG_LOGIN_SUCCESS. The static loggedIn flag, together with
 * DialogUtil.dialogShowing, decides when PointManager pauses or resumes across lifecycle events
 * and dialogs.
 */
package com.EldaLio.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import com.EldaLio.common.ExitListener;
import com.EldaLio.common.ExtraDataInfo;
import com.EldaLio.common.InitListener;
import com.EldaLio.common.LoginListener;
import com.EldaLio.common.LoginMessageInfo;
import com.EldaLio.common.PaymentInfo;
import com.EldaLio.common.ShakeSensorEventListener;
import com.EldaLio.common.UserApiListenerInfo;
import com.EldaLio.config.AppConfig;
import com.EldaLio.module.game.ExtraDataReporter;
import com.EldaLio.module.game.InitTask;
import com.EldaLio.module.login.LoginActivity;
import com.EldaLio.module.login.SwitchAccountActivity;
import com.EldaLio.module.pay.PaymentPresenter;
import com.EldaLio.module.point.PointManager;
import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.net.model.LoginResponse;
import com.EldaLio.storage.ActivityTracker;
import com.EldaLio.storage.AppInfoUtils;
import com.EldaLio.storage.DialogUtil;
import com.EldaLio.storage.Logger;
import com.EldaLio.storage.ResourceUtils;
import com.EldaLio.user.OnLineUser;
import com.EldaLio.user.UserManager;
import com.EldaLio.wight.ExitDialog;

public class GameSdk {


    /**
     * 初始化成功
     */
    public final static int MSG_INIT_SUCCESS = 0;
    /**
     * 初始化失败
     */
    public final static int MSG_INIT_FAIL = 1;
    /**
     * 登录成功
     */
    public final static int MSG_LOGIN_SUCCESS = 2;
    /**
     * 登录失败
     */
    public final static int MSG_LOGIN_FAIL = 3;
    /**
     * 保留这个字段
     */
    public final static int MSG_RESERVED_4 = 4;
    /**
     * 保留这个字段
     */
    public final static int MSG_RESERVED_5 = 5;
    /**
     * 注销
     */
    public final static int MSG_LOGOUT = 6;
    // 继续游戏 状态检测
    public final static int MSG_RESUME_CHECK = 7;

    /**
     * Posted with the text to toast; GameHandler then closes the SDK screens and logs the user
     * out.
     */
    public final static int MSG_FORCE_LOGOUT = 8;

    /**
     * 登录返回
     */
    public final static int MSG_LOGIN_RESPONSE = 1001;
    /**
     * 提示信息
     */
    public final static int MSG_TOAST = 1002;


    /**
     * Created lazily by getInstance.
     */
    private static GameSdk instance = null;
    private ShakeSensorEventListener shakeListener;
    /**
     * Static; set in onCreate and used by onDestroy, so onCreate has to run before onDestroy.
     */
    private static SensorManager sensorManager;
    static LoginListener loginListener;
    static InitListener initListener;
    static UserApiListenerInfo userApiListener;
    public Activity activity;
    ExitDialog exitDialog;

    /**
     * Set true by handleLoginResult and false by login failure, logout or forced logout; gates
     * every PointManager resume.
     */
    static boolean loggedIn = false;
    /**
     * Set by GameHandler on logout and reset nowhere in this class or GameHandler, so every later
     * login made while loggedIn is false opens the switch-account page.
     */
    boolean hasLoggedOut;

    /**
     * Starts true so the first showWelcome displays the overlay; showWelcome then clears it.
     */
    private static boolean welcomePending = true;

    /**
     * Registered by the account screen through setAccountActivity so that a forced logout can
     * close it.
     */
    BaseAccountActivity accountActivity;

    public static GameSdk getInstance() {
        // Off the main thread only a stack trace is printed, and execution continues.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            try {
                throw new Exception("The OkGameSDK 必须在主线程调用");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Checked again inside the lock so that two callers do not both create an instance.
        if (instance == null) {
            synchronized (GameSdk.class) {
                if (instance == null) {
                    instance = new GameSdk();
                }
            }
        }
        return instance;
    }

    /**
     * Created with the instance and bound to the main looper; every sendXxx method below posts
     * through it.
     */
    public Handler handler = new GameHandler(this, Looper.getMainLooper());

    /**
     * 发送消息
     *
     * @param what 消息类型
     */
    public void sendEmptyMessage(int what) {
        // obtainMessage takes a Message from the shared pool instead of allocating one.
        Message m = handler.obtainMessage();
        m.what = what;
        handler.sendMessage(m);
    }

    /**
     * 发送带参数的消息
     *
     * @param what 消息类型
     * @param obj  消息参数
     */
    public void sendMessage(int what, Object obj) {
        Message m = handler.obtainMessage();
        m.what = what;
        m.obj = obj;
        handler.sendMessage(m);
    }

    public void sendMessageAtTime(int what, Object obj, int time) {
        Message m = handler.obtainMessage();
        m.what = what;
        m.obj = obj;
        // time is an absolute uptimeMillis timestamp, not a delay; a time already past is
        // delivered right away.
        handler.sendMessageAtTime(m, time);
    }

    public void init(Context context, String gameId, String gameKey, InitListener initListener) {
        // The cast throws ClassCastException if context is not an Activity.
        this.activity = (Activity) context;
        // Stored before the task starts, because GameHandler reads the listener from this static
        // field.
        GameSdk.initListener = initListener;
        new InitTask(context, gameId, gameKey).execute();
    }

    public void initWithDefaults(Context context, InitListener initListener) {
        this.activity = (Activity) context;
        GameSdk.initListener = initListener;
        // Uses whatever AppConfig.appId and appKey currently hold; Lgame.login calls this while
        // AppConfig.initialized is false.
        new InitTask(context, AppConfig.appId, AppConfig.appKey).execute();
    }

    /**
     * 登录显示界面
     *
     * @param activity
     */
    public void login(Activity activity, LoginListener loginListener) {
        this.activity = activity;
        GameSdk.loginListener = loginListener;
        Intent intent;
        // Example: after a logout (hasLoggedOut true, loggedIn false) the intent targets
        // SwitchAccountActivity with showPage 1; on a first login, or while still logged in,
        // LoginActivity opens.
        if (!loggedIn && hasLoggedOut){
            intent = new Intent(activity, SwitchAccountActivity.class);
            intent.putExtra("showPage", 1);
        } else {
            intent = new Intent(activity, LoginActivity.class);
        }
        activity.startActivity(intent);
        // Passing 0 and 0 turns off the activity transition animation.
        activity.overridePendingTransition(0, 0);
    }


    /**
     * 游戏重写登录回调方法
     *
     * @param loginListener
     */
    public void setLoginListener(LoginListener loginListener) {
        GameSdk.loginListener = loginListener;
    }


    public void setAccountActivity(BaseAccountActivity accountActivity) {
        this.accountActivity = accountActivity;
    }



    /**
     * 调起支付
     *
     * @param activity
     * @param paymentInfo
     */
    public void pay(Activity activity, PaymentInfo paymentInfo) {
        this.activity = activity;
        // Lgame.payment reaches this only with a logged-in user; a direct call skips that check.
        new PaymentPresenter(activity).pay(activity, paymentInfo);

    }

    /**
     * 退出显示
     *
     * @param activity
     * @param exitListener
     */
    public void exit(Activity activity, ExitListener exitListener) {
        if (!DialogUtil.dialogShowing) {
            PointManager.getInstance().pause();
        }
        // Each call builds a new dialog and replaces exitDialog; GameHandler's resume check reads
        // this field to see whether the dialog is showing.
        exitDialog = new ExitDialog(activity, ResourceUtils.getResourceId(activity, "OkGame_Dialog_theme", "style"), new ExitDialogListener(this, activity, exitListener));
        exitDialog.show();
        // The dismiss listener resumes PointManager when the dialog closes by any route.
        exitDialog.setOnDismissListener(new GameDismissListener(this));
    }


    /**
     * 游戏调用该函数以设置用户管理的回调。
     *
     * @param userApiListener
     */
    public static void setUserApiListener(UserApiListenerInfo userApiListener) {
        GameSdk.userApiListener = userApiListener;
    }

    public static void submitExtraData(Activity activity, ExtraDataInfo extraDataInfo) {
        if (activity != null) {
            new ExtraDataReporter().report(activity, extraDataInfo);
            // The scene id must not be null, because equals is called on it.
            String sceneId = extraDataInfo.getScene_Id();
            // 记录角色信息
            if (sceneId.equals("enterServer")) {
                OnLineUser.getInstance().setContext(activity);
                // Example: scene "enterServer" also saves server and role with the current
                // UserManager user's name, so a user must be present; any other scene is only
                // reported.
                OnLineUser.getInstance().saveOnLineRoleInfo(extraDataInfo.getServerId(), extraDataInfo.getServerName(), extraDataInfo.getRoleId(),
                        extraDataInfo.getRoleName(), UserManager.getInstance().getUser().getUserName());
            }
        }

    }

    // 退出登录 or 账号切换
    public static void roleOut() {
        // Only resets OnLineUser's saved state; the login flags are untouched.
        OnLineUser.getInstance().resetAlreadySave();
    }

    public static void setWelcomeEnabled(boolean enabled) {
        welcomePending = enabled;
    }


    /**
     * 欢迎页面显示
     *
     * @param activity
     */
    public static void showWelcome(final Activity activity) {
        if (!welcomePending) {
            return;
        }
        // The overlay goes into the window's decor view so that it covers the game's own layout.
        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // 设置布局
        ViewGroup welcomeLayout = (ViewGroup) activity.getLayoutInflater().inflate(ResourceUtils.getResourceId(activity, "l_wecome", "layout"), null);
        decorView.addView(welcomeLayout);
        // A click listener makes the overlay consume taps, so they do not reach the views
        // underneath.
        welcomeLayout.setOnClickListener(new NoOpClickListener());
        // Alpha stays at 1.0 throughout, so the animation only acts as a 3000 ms timer whose end
        // removes the overlay.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 1.0f);
        alphaAnimation.setDuration(3000);
        alphaAnimation.setAnimationListener(new WelcomeAnimationListener(welcomeLayout, decorView));
        welcomeLayout.startAnimation(alphaAnimation);
        // Cleared after the first display, so later calls return early until
        // setWelcomeEnabled(true).
        welcomePending = false;
    }


    public String getAgent(Activity activity) {
        // Looks up the key okAgent through AppInfoUtils.getMetaData; getFuseAgent does the same
        // with okFuseAgent.
        return AppInfoUtils.getMetaData(activity, "okAgent");
    }

    public String getFuseAgent(Activity activity) {
        return AppInfoUtils.getMetaData(activity, "okFuseAgent");
    }


    public String getVersion() {
        return "2.5";
    }

    public boolean isLoggedIn() {
        return UserManager.getInstance().isLogin();
    }


    void showMessage(String msg) {

    }

    /**
     * Runs on the main thread from GameHandler, and a null response is ignored. For each status
     * field, 0 enables the feature and any other value disables it; for example, getNoticeStatus()
     * 0 enables the notice and stores its URL, while 1 disables it and leaves the previous
     * noticeUrl in place.
     */
    void handleLoginResult(LoginResponse loginResponse) {
        if (loginResponse != null) {
            // Runs before the game hears of success, so tracked login screens are cleared first.
            ActivityTracker.clear();
            if (loginResponse.getRealNameStatus() == 0) {
                AppConfig.realNameEnabled = true;
            } else {
                AppConfig.realNameEnabled = false;
            }
            if (loginResponse.getBindPhoneStatus() == 0) {
                AppConfig.bindPhoneEnabled = true;
            } else {
                AppConfig.bindPhoneEnabled = false;
            }
            if (loginResponse.getNoticeStatus() == 0) {
                AppConfig.noticeEnabled = true;
                AppConfig.noticeUrl = loginResponse.getNoticeUrl();

            } else {
                AppConfig.noticeEnabled = false;
            }
            // The stored name falls back to the account when the user name is empty; the same rule
            // picks the name for LoginMessageInfo below.
            if (!TextUtils.isEmpty(loginResponse.getUserName())) {
                UserManager.getInstance().saveUser(loginResponse.getUserName(), loginResponse.getPassword(), loginResponse.getUserCode());
            } else {
                UserManager.getInstance().saveUser(loginResponse.getAccount(), loginResponse.getPassword(), loginResponse.getUserCode());
            }
            AppConfig.account = loginResponse.getAccount();
            AppConfig.userCode = loginResponse.getUserCode();
            AppConfig.password = loginResponse.getPassword();


            AppConfig.sdkVersion = loginResponse.getSdkVersion();
            // 绑定手机、实名、游客是否需要绑定账号
            AppConfig.boundPhone = loginResponse.getPhoneNum() == null ? "" : loginResponse.getPhoneNum();
            AppConfig.phoneBound = !TextUtils.isEmpty(AppConfig.boundPhone);
            AppConfig.realNameVerified = loginResponse.isRealNameVerified();
            AppConfig.needBindAccount = loginResponse.isGuest();
            // Starts with the activity stored by the last init, login or pay call.
            PointManager.getInstance().start(activity);

            LoginMessageInfo loginMessage = new LoginMessageInfo();
            loginMessage.setUserCode(loginResponse.getUserCode());
            if (TextUtils.isEmpty(loginResponse.getUserName())) {
                loginMessage.setUserName(loginResponse.getAccount());
            } else {
                loginMessage.setUserName(loginResponse.getUserName());
            }
            loginMessage.setLoginToken(loginResponse.getLoginToken());
            // 改变当前的登录状态
            loggedIn = true;
            AppConfig.loggedOut = false;
            AppConfig.switchingAccount = false;
            // Posted rather than called directly, so the game's loginSuccess runs after this
            // method returns.
            sendMessage(MSG_LOGIN_SUCCESS, loginMessage);
            Logger.info("  -------------------------------------------------------------------");

        }

    }


    public void onCreate(Activity activity) {
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        shakeListener = new ShakeSensorEventListener();
        // The accelerometer listener registered here is removed in onDestroy; if onCreate runs
        // twice, the first listener stays registered.
        sensorManager.registerListener(shakeListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
    }

    public void onStart(Activity activity) {
    }

    public static void onStop(Activity activity) {
        // Pauses PointManager unless a dialog is showing, then closes and resets DialogUtil;
        // onPause does the same.
        if (!DialogUtil.dialogShowing) {
            PointManager.getInstance().pause();
        }
        DialogUtil.dismissDialog();
        DialogUtil.reset();
    }

    public void onDestroy(Activity activity) {
        PointManager.getInstance().release(activity);
        // Relies on sensorManager and shakeListener set in onCreate.
        sensorManager.unregisterListener(shakeListener);
    }


    public static void onResume(Activity activity) {
        // Resumes only while the static loggedIn flag is true.
        if (loggedIn) {
            PointManager.getInstance().resume();
        }
    }

    public static void onPause(Activity activity) {
        if (!DialogUtil.dialogShowing) {
            PointManager.getInstance().pause();
        }
        DialogUtil.dismissDialog();
        DialogUtil.reset();
    }


    public static void onRestart(Activity activity) {
    }


    public static void onNewIntent(Intent intent) {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }


}
