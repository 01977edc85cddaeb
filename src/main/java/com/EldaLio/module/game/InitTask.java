/*
 * Runs SDK initialization: execute stores the game's id and key in AppConfig, then calls sdk/init.
 * A parsable answer is copied into AppConfig, may open an update download dialog, and ends with
 * MSG_INIT_SUCCESS sent through GameSdk, while a request failure or bad JSON sends MSG_INIT_FAIL.
 */
package com.EldaLio.module.game;

import android.content.Context;
import android.text.TextUtils;

import com.EldaLio.config.AppConfig;
import com.EldaLio.net.http.callback.RequestCallback;
import com.EldaLio.net.http.callback.ResponseCallback;
import com.EldaLio.net.http.client.ApiClient;
import com.EldaLio.sdk.GameSdk;
import com.EldaLio.storage.Logger;
import com.EldaLio.storage.ResourceUtils;
import com.EldaLio.wight.DownloadDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化请求：保存游戏的 appId/appKey，请求 init 配置写入 AppConfig，有新版本时弹出下载框，
 * 结果通过 GameSdk 的 MSG_INIT_SUCCESS / MSG_INIT_FAIL 通知游戏
 */
public class InitTask {

    private final Context context;
    private final String gameId;
    private final String gameKey;

    public InitTask(Context context, String gameId, String gameKey) {
        this.context = context;
        this.gameId = gameId;
        this.gameKey = gameKey;
    }

    public void execute() {
        // Set before the request so any code reading AppConfig while it runs sees the game's
        // values.
        AppConfig.appId = gameId;
        AppConfig.appKey = gameKey;
        ApiClient.getInstance().sdkCall("sdk/init", new JSONObject(), new RequestCallback<String>(false, context, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    onInitAnswer(new JSONObject(data));
                } catch (JSONException e) {
                    Logger.error("init 返回解析出错 " + e.getMessage());
                    // A bad answer reports failure but leaves AppConfig.initialized as it was,
                    // whereas onFail clears it.
                    GameSdk.getInstance().sendMessage(GameSdk.MSG_INIT_FAIL, "初始化失败");
                }
            }

            @Override
            public void onFail(String msg) {
                AppConfig.initialized = false;
                GameSdk.getInstance().sendMessage(GameSdk.MSG_INIT_FAIL, msg);
            }
        }));
    }

    private void onInitAnswer(JSONObject data) {
        AppConfig.customServicePhone = data.optString("phone");
        AppConfig.customServiceQq = data.optString("qq");
        AppConfig.customServiceQqGroup = data.optString("qqGroup");
        AppConfig.qqServiceUrl = data.optString("qqUrl");
        AppConfig.agreementUrl = data.optString("agreementUrl");
        AppConfig.privacyUrl = data.optString("privacyUrl");
        // Marked as initialized before the update check, so init counts as done even when an
        // update dialog appears.
        AppConfig.initialized = true;
        // 服务器上的版本比当前安装的新，下载更新
        String apkUrl = data.optString("apkUrl");
        // With apkVersion 12 and an installed versionCode of 10 the dialog shows; a missing
        // apkVersion reads as 0 and cannot exceed the installed version, while a failed lookup
        // returns 0, so any positive apkVersion then shows it.
        if (!TextUtils.isEmpty(apkUrl) && data.optInt("apkVersion") > versionCode()) {
            new DownloadDialog(context, ResourceUtils.getResourceId(context, "OkGame_Dialog_theme", "style"), apkUrl).show();
        }
        GameSdk.getInstance().sendMessage(GameSdk.MSG_INIT_SUCCESS, "初始化成功");
    }

    @SuppressWarnings("deprecation")
    private int versionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
