package com.EldaLio.net.request;

import android.content.Context;

import com.EldaLio.c.json.JsonBuilder;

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
        JSONObject o = JsonBuilder.buildJson(gid, new JSONObject(data), version(context));
        return o.toString();
    }

    static String version(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
