/*
 * Builds a JSON body from the current SDK user plus the thirteen ExtraDataInfo fields and posts it
 * to game/role; success or failure only goes to the log, and the game gets no callback either way.
 */
package com.EldaLio.module.game;

import android.app.Activity;

import com.EldaLio.common.ExtraDataInfo;
import com.EldaLio.config.AppConfig;
import com.EldaLio.net.http.callback.RequestCallback;
import com.EldaLio.net.http.callback.ResponseCallback;
import com.EldaLio.net.http.client.ApiClient;
import com.EldaLio.storage.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 角色数据上报：游戏传入的 13 个字段原样发给服务器，结果只记日志，不打扰游戏。
 */
public class ExtraDataReporter {

    public void report(Activity activity, ExtraDataInfo info) {
        JSONObject body = new JSONObject();
        try {
            // uid 为 SDK 当前登录的用户，userCode 为游戏传入的值
            body.put("uid", AppConfig.userCode);
            // JSONObject.put with a null value removes the key, so fields the game left unset are
            // absent from the body rather than sent as null.
            body.put("scene_Id", info.getScene_Id());
            body.put("processId", info.getProcessId());
            body.put("roleId", info.getRoleId());
            body.put("roleTime", info.getRoleTime());
            body.put("roleName", info.getRoleName());
            body.put("serverId", info.getServerId());
            body.put("serverName", info.getServerName());
            body.put("balance", info.getBalance());
            body.put("vip", info.getVip());
            body.put("level", info.getLevel());
            body.put("currency", info.getCurrency());
            body.put("power", info.getPower());
            body.put("userCode", info.getUserCode());
        } catch (JSONException e) {
            Logger.error("角色数据组装失败：" + e.getMessage());
            return;
        }
        // The request goes out only once the whole body is built; a JSON error returns before any
        // network call.
        ApiClient.getInstance().sdkCall("game/role", body,
                new RequestCallback<>(false, activity, new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        Logger.info("角色数据上报成功");
                    }

                    @Override
                    public void onFail(String msg) {
                        Logger.error("角色数据上报失败：" + msg);
                    }
                }));
    }
}
