/*
 * Reports online time for one role at a time. saveOnLineRoleInfo stores the role, notes the start
 * time and schedules reportTask on the main looper. Each report sends the seconds since the
 * previous report through ApiClient.sdkCall to game/online and schedules the next run.
 * resetAlreadySave or shutDown cancels the pending run, and report ends the loop once tracking is
 * off. A reply with online set to false triggers shutDown, then MSG_FORCE_LOGOUT with the reply's
 * msg.
 */
package com.EldaLio.user;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.EldaLio.config.AppConfig;
import com.EldaLio.net.http.callback.RequestCallback;
import com.EldaLio.net.http.callback.ResponseCallback;
import com.EldaLio.net.http.client.ApiClient;
import com.EldaLio.sdk.GameSdk;
import com.EldaLio.storage.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线时长：进入区服时记下角色（直到 resetAlreadySave 前只记一次），游戏运行期间定时上报在线时长。
 * 服务器答复会话结束时（如账号被停用），发 MSG_FORCE_LOGOUT 强制下线。
 */
public class OnLineUser {

    /** 上报间隔：一分钟 */
    public static final long REPORT_INTERVAL = 60 * 1000L;

    private static OnLineUser instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so removeCallbacks can cancel the pending report.
     */
    private final Runnable reportTask = new Runnable() {
        @Override
        public void run() {
            report();
        }
    };

    /**
     * Passed to each RequestCallback; null after shutDown.
     */
    private Context context;
    private boolean alreadySave;
    private String serverId, serverName, roleId, roleName, userName;
    /**
     * elapsedRealtime keeps counting during sleep and ignores changes to the wall clock.
     */
    private long lastReportTime;

    public static synchronized OnLineUser getInstance() {
        if (instance == null) {
            instance = new OnLineUser();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 记录角色并开始计时；已记录过则忽略，直到 resetAlreadySave
     */
    public void saveOnLineRoleInfo(String serverId, String serverName, String roleId, String roleName, String userName) {
        // A second call while tracking is ignored, even for another role, and the first role keeps
        // being reported.
        if (alreadySave) {
            return;
        }
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.userName = userName;
        alreadySave = true;
        lastReportTime = SystemClock.elapsedRealtime();
        // Removing the task first leaves a single pending report.
        handler.removeCallbacks(reportTask);
        handler.postDelayed(reportTask, REPORT_INTERVAL);
    }

    /**
     * 退出登录、切换账号、角色登出：停止上报，下次进入区服重新记录角色
     */
    public void resetAlreadySave() {
        alreadySave = false;
        handler.removeCallbacks(reportTask);
    }

    /**
     * 退出游戏：停止上报
     */
    public void shutDown() {
        resetAlreadySave();
        context = null;
    }

    private void report() {
        // Returns without rescheduling, which ends the report loop.
        if (!alreadySave) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        JSONObject body = new JSONObject();
        try {
            body.put("uid", AppConfig.userCode);
            body.put("userName", userName);
            body.put("serverId", serverId);
            body.put("serverName", serverName);
            body.put("roleId", roleId);
            body.put("roleName", roleName);
            // 本次上报的在线秒数
            body.put("onlineTime", (now - lastReportTime) / 1000);
        } catch (JSONException e) {
            // A JSON failure returns before rescheduling, so reporting stops.
            return;
        }
        // Leftover milliseconds are dropped: 61,500 ms since the last report sends 61, and the
        // next interval starts from now.
        lastReportTime = now;
        // Rescheduled before the request, so the interval does not wait on the network reply.
        handler.postDelayed(reportTask, REPORT_INTERVAL);
        ApiClient.getInstance().sdkCall("game/online", body,
                new RequestCallback<>(false, context, new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        JSONObject answer;
                        try {
                            answer = new JSONObject(data);
                        } catch (JSONException e) {
                            return;
                        }
                        // A reply without online counts as still online. For example,
                        // {"online":false,"msg":"..."} stops reporting and forces a logout with
                        // that msg.
                        if (!answer.optBoolean("online", true)) {
                            shutDown();
                            GameSdk.getInstance().sendMessage(GameSdk.MSG_FORCE_LOGOUT, answer.optString("msg"));
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        // 网络等错误不影响游戏，下次继续上报
                        Logger.error("在线时长上报失败：" + msg);
                    }
                }));
    }
}
