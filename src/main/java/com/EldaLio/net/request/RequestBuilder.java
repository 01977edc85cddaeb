package com.EldaLio.net.request;

import android.content.Context;

import com.EldaLio.c.json.JsonBuilder;
import com.EldaLio.config.AppConfig;
import com.EldaLio.net.model.ScanQuery;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 请求参数的构建，外层由 JsonBuilder 包装。
 */
public class RequestBuilder {

    /**
     * 默认请求的参数。
     */
    public static String build(Context context, String gid, String userName, String userCode, String sign) {
        Map<String, Object> data = new HashMap<>();
        data.put("userName", userName);
        data.put("userCode", userCode);
        data.put("sign", sign);
        // Here the game id is whatever the caller passes, not AppConfig.appId.
        JSONObject o = JsonBuilder.buildJson(gid, new JSONObject(data), version(context));
        return o.toString();
    }

    static String version(Context context) {
        try {
            // Any failure, such as the package lookup throwing, gives an empty version instead of
            // an exception.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    // 以下为数据接口（library/*）的参数：外层带 Uid，Data 为各接口自己的参数

    public static String buildListParams(Context context, String uid, int page) {
        Map<String, Object> data = new HashMap<>();
        data.put("page", page);
        return buildLibrary(context, uid, data);
    }

    /**
     * Detail, receipt, item and setting-item parameters are identical, {"id": id}; only the
     * endpoint that ApiClient picks tells them apart.
     */
    public static String buildDetailParams(Context context, String uid, String id) {
        return buildLibrary(context, uid, idData(id));
    }

    public static String buildReceiptParams(Context context, String uid, String id) {
        return buildLibrary(context, uid, idData(id));
    }

    public static String buildItemParams(Context context, String uid, String id) {
        return buildLibrary(context, uid, idData(id));
    }

    /**
     * 查询条件中为 null 的项不发送。
     */
    public static String buildScanParams(Context context, String uid, ScanQuery scanQuery) {
        Map<String, Object> data = new HashMap<>();
        data.put("productId", scanQuery.getProductId());
        data.put("serverId", scanQuery.getServerId());
        data.put("roleId", scanQuery.getRoleId());
        data.put("paid", scanQuery.getPaid());
        // Removing through the values view drops the whole entry. For example, with only
        // setPaid(false) the data is {"paid": false}, because false is kept and only null is
        // removed.
        data.values().removeIf(v -> v == null);
        return buildLibrary(context, uid, data);
    }

    public static String buildSettingsParams(Context context, String uid) {
        // No parameters, so data is an empty JSON object.
        return buildLibrary(context, uid, new HashMap<>());
    }

    public static String buildSettingItemParams(Context context, String uid, String id) {
        return buildLibrary(context, uid, idData(id));
    }

    private static Map<String, Object> idData(String id) {
        Map<String, Object> data = new HashMap<>();
        data.put("id", id);
        return data;
    }

    private static String buildLibrary(Context context, String uid, Map<String, Object> data) {
        JSONObject o = JsonBuilder.buildJsonWithUid(AppConfig.appId, new JSONObject(data), version(context), uid);
        return o.toString();
    }
}
