/*
 * Per-kit settings from the kitList of an authentication configuration: name, status code, config
 * URL and extra data. parse builds an instance from JSON, and toString writes it back with the
 * same keys.
 */
package com.alberio.muf.authconfig;

import com.alberio.muf.plugin.ModuleAnnotation;

import org.json.JSONObject;

/**
 * 各个kit的配置
 */
@ModuleAnnotation("667cf44fb201e4b616bf5a6a3fe5060202c1102c")
public class KitConfig {
    /**
     * A null object leaves all defaults in place. A missing name becomes "unknown", a missing code
     * becomes -3, and a missing configUrl or extData becomes "" from optString. The code goes
     * through setCode, so values outside the range also become -3.
     */
    static KitConfig parse(JSONObject obj) {
        KitConfig config = new KitConfig();
        if (obj != null) {
            config.setName(obj.optString("name", "unknown"));
            config.setCode(obj.optInt("code", -3));

            config.setConfigUrl(obj.optString("configUrl"));
            config.setExtData(obj.optString("extData"));
        }
        return config;
    }

    public String name = "unknown";
    public int code = -3;
    public String configUrl = "";
    public String extData = "";

    @SuppressWarnings({"unused", "WeakerAccess"})
    public void setConfigUrl(String configUrl) {
        this.configUrl = configUrl;
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    public void setExtData(String extData) {
        this.extData = extData;
    }

    /**
     * For example, setCode(5) and setCode(-4) both store -3, while setCode(-1) keeps -1.
     */
    public void setCode(int code) {
        // 只接受-3到0，其他值按默认值-3处理
        switch (code) {
            case -3:
            case -2:
            case -1:
            case 0:
                this.code = code;
                break;
            default:
                this.code = -3;
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("code", code);
            json.put("configUrl", configUrl);
            json.put("extData", extData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
