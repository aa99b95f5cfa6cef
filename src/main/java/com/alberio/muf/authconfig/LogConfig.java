/*
 * Log upload settings from the "log" section of an authentication configuration: upload address,
 * maximum log file count and debug log level. parse starts from the field defaults and changes
 * them only through setters that check each value; toString writes the same three keys.
 */
package com.alberio.muf.authconfig;

import android.text.TextUtils;

import com.alberio.muf.MUFLogLevel;
import com.alberio.muf.auth.Constants;
import com.alberio.muf.plugin.ModuleAnnotation;

import org.json.JSONObject;

@ModuleAnnotation("667cf44fb201e4b616bf5a6a3fe5060202c1102c")
public class LogConfig {
    /**
     * Each optString or optInt call passes the current field value as its fallback, so a missing
     * key keeps the default.
     */
    static LogConfig parse(JSONObject obj) {
        LogConfig config = new LogConfig();
        if (obj != null) {
            config.setAddress(obj.optString("address", config.address));
            config.setMaxFileCount(obj.optInt("maxFileCount", config.maxFileCount));
            config.setDebugLogLevel(obj.optInt("debugLogLevel", config.debugLogLevel));
        }
        return config;
    }

    // 限制在2到5之间
    private void setMaxFileCount(int maxFileCount) {
        // For example, 8 becomes 5, 0 becomes 2, and 3 is kept as is.
        if (maxFileCount > 5) {
            this.maxFileCount = 5;
        } else if (maxFileCount < 2) {
            this.maxFileCount = 2;
        } else {
            this.maxFileCount = maxFileCount;
        }
    }

    private void setDebugLogLevel(int logLevel) {
        // A level code that valueOf cannot map is ignored, leaving the previous value in place.
        MUFLogLevel level = MUFLogLevel.valueOf(logLevel);
        if (level != null) {
            this.debugLogLevel = logLevel;
        }
    }

    private void setAddress(String address) {
        // A null or empty address is ignored, so the upload URL default stays.
        if (!TextUtils.isEmpty(address)) {
            this.address = address;
        }
    }

    public String address = Constants.uploadUrl;
    /**
     * This default is not clamped to the 2 to 5 range; an instance built by parse(null) keeps it
     * as is.
     */
    public int maxFileCount = Constants.logLevelCode;
    /**
     * Computed for each new instance by AuthResult.getLogLevel, which may read and parse the saved
     * config from UserDataStore.
     */
    public int debugLogLevel = AuthResult.getLogLevel().value(); // DEBUG级别日志的等级

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("address", address);
            json.put("maxFileCount", maxFileCount);
            json.put("debugLogLevel", debugLogLevel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
