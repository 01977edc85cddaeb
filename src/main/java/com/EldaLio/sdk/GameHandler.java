/*
 * Main-thread Handler that turns GameSdk's message codes into listener callbacks and state
 * changes. GameSdk.sendMessage posts here, so results produced on any thread reach the game on the
 * UI thread. Listener calls sit in their own try blocks, so a throwing or null listener is
 * swallowed without stopping the loop. Logout and login failure clear UserManager and OnLineUser's
 * save flag; a forced logout tears down the SDK UI and then posts an ordinary logout.
 */
package com.EldaLio.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.EldaLio.config.AppConfig;
import com.EldaLio.module.point.PointManager;
import com.EldaLio.net.model.LoginResponse;
import com.EldaLio.storage.ActivityTracker;
import com.EldaLio.storage.DialogUtil;
import com.EldaLio.user.OnLineUser;
import com.EldaLio.user.UserManager;

class GameHandler extends Handler {
    final GameSdk gameSdk;

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread sent the
     * message.
     */
    GameHandler(GameSdk gameSdk, Looper mainLooper) {
        super(mainLooper);
        this.gameSdk = gameSdk;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                // 初始化成功
                case GameSdk.MSG_INIT_SUCCESS: {
                    try {
                        // If initListener is null, the resulting NullPointerException is discarded
                        // here and the result is lost.
                        GameSdk.initListener.initSuccess((String) msg.obj);
                    } catch (Exception ignored) {
                    }
                    break;
                }
                case GameSdk.MSG_INIT_FAIL: {
                    try {
                        GameSdk.initListener.fail((String) msg.obj);
                    } catch (Exception ignored) {
                    }
                    break;
                }
                // 登录成功
                case GameSdk.MSG_LOGIN_SUCCESS: {
                    try {
                        // msg.obj is passed through untyped; handleLoginResult sends a
                        // LoginMessageInfo.
                        GameSdk.loginListener.loginSuccess(msg.obj);
                    } catch (Exception ignored) {
                    }
                    break;
                }
                case GameSdk.MSG_LOGIN_FAIL: {
                    try {
                        // The flag and stored user are cleared before the game's fail callback, so
                        // the listener already sees a logged-out state.
                        GameSdk.loggedIn = false;
                        UserManager.getInstance().cleanUser();
                        GameSdk.loginListener.fail((String) msg.obj);
                        OnLineUser.getInstance().resetAlreadySave();
                    } catch (Exception ignored) {
                    }
                    break;
                }
                case GameSdk.MSG_LOGOUT: {
                    try {
                        // Three flags are set; hasLoggedOut makes the next GameSdk.login open
                        // SwitchAccountActivity instead of LoginActivity.
                        AppConfig.loggedOut = true;
                        GameSdk.loggedIn = false;
                        gameSdk.hasLoggedOut = true;
                        UserManager.getInstance().cleanUser();
                        // The game is told when it set a user listener.
                        if (GameSdk.userApiListener != null) {
                            GameSdk.userApiListener.onLogout(msg.obj);
                        }
                        OnLineUser.getInstance().resetAlreadySave();
                    } catch (Exception ignored) {
                    }
                    break;
                }
                case GameSdk.MSG_RESUME_CHECK: {
                    // 已登录且退出对话框未显示时恢复
                    if (GameSdk.loggedIn && (gameSdk.exitDialog == null || !gameSdk.exitDialog.isShowing()) && !DialogUtil.hasDialog()) {
                        // Clearing dialogShowing after resuming means the next onPause or onStop
                        // will pause PointManager again.
                        PointManager.getInstance().resume();
                        DialogUtil.dialogShowing = false;
                    }
                    break;
                }
                case GameSdk.MSG_FORCE_LOGOUT: {
                    // Pauses first, then closes SDK dialogs, the account screen and tracked
                    // activities before the toast, so nothing from the old session stays on top.
                    PointManager.getInstance().pause();
                    DialogUtil.dismissDialog();
                    if (null != gameSdk.accountActivity) {
                        gameSdk.accountActivity.exitActivity();
                    }
                    // 登录界面（切换账号等）也一并关闭
                    ActivityTracker.clear();
                    final String type = (String) msg.obj;
                    // msg.obj is cast to String; any other type throws, and the outer catch drops
                    // the rest of this case, including the logout.
                    Toast.makeText(gameSdk.activity, type, Toast.LENGTH_SHORT).show();
                    // The logout is posted, not run inline, so it is handled after this message;
                    // loggedIn is cleared here as well so that anything running in between already
                    // sees it.
                    gameSdk.sendMessage(GameSdk.MSG_LOGOUT, "logout");
                    GameSdk.loggedIn = false;
                    break;
                }
                // Codes 4 and 5 are accepted and ignored.
                case GameSdk.MSG_RESERVED_4: {
                    break;
                }
                case GameSdk.MSG_RESERVED_5: {
                    break;
                }
                case GameSdk.MSG_LOGIN_RESPONSE: {
                    // Any other object, including null, is ignored.
                    if (msg.obj instanceof LoginResponse)
                        gameSdk.handleLoginResult((LoginResponse) msg.obj);
                    break;
                }
                case GameSdk.MSG_TOAST: {
                    gameSdk.showMessage((String) msg.obj);
                    break;
                }
                default: {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
