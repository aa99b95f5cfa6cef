/*
 * Holds the configuration section of an authentication response: a debug flag, a LogConfig and an
 * array of KitConfig. parse builds it from JSON, and toString writes it back with the same keys,
 * so AuthResult can serialize it and parse it again.
 */
package com.alberio.muf.authconfig;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证本地配置信息
 */
@ModuleAnnotation("667cf44fb201e4b616bf5a6a3fe5060202c1102c")
public class AuthConfig {
    /**
     * A null input gives debug false, a default LogConfig and an empty kit array; a missing
     * "kitList" also gives an empty array, never null. Entries in kitList that are not objects
     * become default KitConfig entries, because KitConfig.parse accepts null.
     */
    public static AuthConfig parse(JSONObject jsonObject) throws JSONException{
        AuthConfig config = new AuthConfig();
        if (jsonObject == null) {
            config.log = LogConfig.parse(null);
            config.kitList = new KitConfig[0];
            return config;
        }
        config.debug = jsonObject.optBoolean("debug", false);
        config.log = LogConfig.parse(jsonObject.optJSONObject("log"));

        JSONArray array = jsonObject.optJSONArray("kitList");
        if (array != null) {
            LinkedList<KitConfig> temp = new LinkedList<>();
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    temp.add(KitConfig.parse(array.optJSONObject(i)));
                }
            }
            config.kitList = temp.toArray(new KitConfig[0]);
        } else {
            config.kitList = new KitConfig[0];
        }
        return config;
    }

    //MUF 是否开启debug调试模式
    public boolean debug = false;
    public LogConfig log;
    public KitConfig[] kitList = new KitConfig[0];

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("debug", debug);
            if (log != null) {
                // Nested objects are parsed again from their toString output, so they are stored
                // as JSON objects rather than quoted strings. An exception stops adding keys, but
                // whatever was already built is still returned.
                json.put("log", new JSONObject(log.toString()));
            }
            if (kitList != null) {
                JSONArray array = new JSONArray();
                for (KitConfig kit : kitList) {
                    array.put(new JSONObject(kit.toString()));
                }
                json.put("kitList", array);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
