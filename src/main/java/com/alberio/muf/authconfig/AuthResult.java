/*
 * Turns the JSON authentication response into code, md5, errorMsg and an AuthConfig; when code is
 * 1, it falls back on the configuration last saved in UserDataStore. getLogLevel reads the debug
 * log level from that saved configuration and caches it. LogConfig uses getLogLevel for its
 * default level, so the lookup runs whenever a LogConfig is built.
 */
package com.alberio.muf.authconfig;

import android.text.TextUtils;

import com.alberio.muf.MUFLogLevel;
import com.alberio.muf.Utils;
import com.alberio.muf.auth.Constants;
import com.alberio.muf.auth.KitEngine;
import com.alberio.muf.auth.UserDataStore;
import com.alberio.muf.log.LogFacade;
import com.alberio.muf.plugin.ModuleAnnotation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 鉴权结果
 */
@ModuleAnnotation("667cf44fb201e4b616bf5a6a3fe5060202c1102c")
public class AuthResult {
    public static final String TAG = "MUF.Auth";

    public int code;
    public String md5 = "";
    public String errorMsg = "";
    public AuthConfig config;

    /**
     * Raw JSON text of the configuration in use: the response's "configuration" for code 0 and the
     * saved config for code 1; it stays "" otherwise.
     */
    private String configStr = "";

    public String getConfigStr() {
        return configStr;
    }

    /**
     * Returns null for empty text, for JSON without "code", and for code 1 when the saved config
     * cannot be parsed; malformed input throws JSONException. Any other code gets a default
     * AuthConfig. For example, {"code":1} with a saved config of {"debug":true} yields
     * config.debug true and configStr set to that text.
     */
    public static AuthResult parse(String authStr) throws JSONException {
        if (TextUtils.isEmpty(authStr)) {
            return null;
        }
        JSONObject json = new JSONObject(authStr);
        if (!json.has("code")) {
            return null;
        }
        LogFacade.logInDebug(TAG, "auth result : " + authStr);

        AuthResult ar = new AuthResult();
        ar.code = json.optInt("code");
        ar.md5 = json.optString("md5");
        ar.errorMsg = json.optString("errorMsg");

        JSONObject configJson = json.optJSONObject("configuration");
        if (ar.code == 0) {
            ar.config = AuthConfig.parse(configJson);
            if (configJson != null) {
                ar.configStr = configJson.toString();
            }
        }

        if (ar.code == 1) {
            // 从上次配置信息取数据
            String tmp = null;
            try {
                // If this lookup throws NullPointerException, the error is logged and tmp stays
                // null, so no saved config is used.
                tmp = Utils.requireNonNull(KitEngine.getUserData()).getLastConfig();
            } catch (NullPointerException npe) {
                LogFacade.logErrorStackTrace(npe);
            }

            if (!TextUtils.isEmpty(tmp)) {
                try {
                    LogFacade.logInDebug(TAG, "auth last config" + tmp);
                    JSONObject obj = new JSONObject(tmp);
                    ar.config = AuthConfig.parse(obj);
                    ar.configStr = tmp;
                } catch (Exception e) {
                    LogFacade.logErrorWithTag(TAG, "the last authentication data was error.");
                    return null;
                }
            }
        }
        // Every returned result has a non-null config.
        if (ar.config == null) {
            ar.config = AuthConfig.parse(null);
        }

        if (ar.configStr != null) {
            LogFacade.logInDebug(TAG, "auth configStr : " + ar.configStr);
        }
        return ar;
    }

    /**
     * Set on the first successful read of the saved config, then returned for as long as a
     * non-empty saved config exists, even if setLastConfig later stores a different level.
     */
    private static volatile MUFLogLevel logLevelCache;

    /**
     * 从上次的配置信息读取日志级别
     *
     * @return 日志级别
     */
    public static MUFLogLevel getLogLevel() {
        // Without a store, the Constants level is returned and nothing is cached.
        UserDataStore userData = KitEngine.getUserData();
        if (userData == null) {
            return Constants.getLogLevel();
        }

        String tmp = userData.getLastConfig();
        if (!TextUtils.isEmpty(tmp)) {
            if (logLevelCache != null) {
                return logLevelCache;
            }
            try {
                LogFacade.logInDebug(TAG, "auth last config" + tmp);
                JSONObject obj = new JSONObject(tmp);
                JSONObject log = obj.optJSONObject("log");
                if (log != null) {
                    // Uses the saved "log" section's debugLogLevel, falling back to the Constants
                    // level if the key is missing or valueOf returns null. A saved config without
                    // a "log" section yields WARN instead. A parse error is logged, nothing is
                    // cached, and the Constants level is returned.
                    MUFLogLevel level = MUFLogLevel.valueOf(log.optInt("debugLogLevel", Constants.getLogLevel().value()));
                    logLevelCache = level != null ? level : Constants.getLogLevel();
                } else {
                    logLevelCache = MUFLogLevel.WARN;
                }
                return logLevelCache;
            } catch (Exception e) {
                LogFacade.logErrorWithTag(TAG, "auth error : the last authentication data was error.");
            }
        } else {
            LogFacade.logInfoWithTag(TAG, "the last authentication data was not found.");
        }
        return Constants.getLogLevel();
    }

    /**
     * Uses the same keys that parse reads; configStr is not included.
     */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("md5", md5);
            json.put("errorMsg", errorMsg);
            if (config != null) {
                json.put("configuration", new JSONObject(config.toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
