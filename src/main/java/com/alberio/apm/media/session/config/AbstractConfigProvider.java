/*
 * Subclasses supply raw JSON text, and loadConfig parses it into one ConfigData object that lives
 * as long as the provider, so getConfig always returns the same mutable instance. loadConfig
 * reports false only when the text is null or empty.
 */
package com.alberio.apm.media.session.config;

import android.text.TextUtils;

import com.alberio.apm.media.log.LogManager;
import com.alberio.muf.plugin.ModuleAnnotation;

import org.json.JSONException;
import org.json.JSONObject;

@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
public abstract class AbstractConfigProvider implements ConfigProvider {

    private static final String TAG = "AbsConfigProvider";

    private final ConfigData config;

    AbstractConfigProvider() {
        this.config = new ConfigData();
    }

    @Override
    public final boolean loadConfig() {
        String json = getConfigJson();
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Absent keys are handled differently: reportUrl keeps its current value, while a
            // missing enableSDK becomes false and a missing sampleRate becomes 0, overriding
            // ConfigData's defaults.
            config.reportUrl = jsonObject.optString("reportUrl", config.reportUrl);
            config.enabled = jsonObject.optBoolean("enableSDK", false);
            config.sampleRate = jsonObject.optInt("sampleRate", 0);
            LogManager.info(TAG, "load local config " + config.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            LogManager.logError(TAG, "loadConfig failed: json format error.");
        }
        return true;
    }

    @Override
    public final ConfigData getConfig() {
        return config;
    }

    protected abstract String getConfigJson();
}
