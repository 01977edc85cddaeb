/*
 * Builds org.json objects for request payloads: each method fills a HashMap with the given gid,
 * data and version under "Gid", "Data" and "Version", always sets "Type" to "cy", then wraps the
 * map in a JSONObject.
 */
package com.EldaLio.c.json;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Json 对象的构建器
 */
public class JsonBuilder {
    public static JSONObject buildJson(Object gid,Object data,Object version){
        Map map = new HashMap();
        map.put("Gid",gid);
        map.put("Data",data);
        map.put("Type","cy");
        map.put("Version",version);
        JSONObject o = new JSONObject(map);
        return o;
    }
    /**
     * Same as buildJson but also puts uid under "Uid", giving five keys instead of four.
     */
    public static JSONObject buildJsonWithUid(Object gid,Object data,Object version,Object uid){
        Map map = new HashMap();
        map.put("Gid",gid);
        map.put("Data",data);
        map.put("Type","cy");
        map.put("Version",version);
        map.put("Uid",uid);
        JSONObject o = new JSONObject(map);
        return o;
    }
}
