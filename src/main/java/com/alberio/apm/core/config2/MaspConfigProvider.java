/*
 * Fetches the SDK configuration from a remote server and keeps the last good answer in the
 * preference store. The constructor reloads the cached md5 and configuration. buildBaseParams then
 * sends that md5 with app and device fields, and the server's code 1 is treated as "unchanged".
 * getConfigString posts the request, Base64-decodes and decrypts the body, then returns either new
 * configuration, the cached one, null on a server or parse error, or the literal "default" when
 * nothing usable is left. getModuleStatus reports errorMsg, the reason for the last failure.
 */
package com.alberio.apm.core.config2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.alberio.apm.core.ApmLog;
import com.alberio.apm.core.http.HttpClient;
import com.alberio.apm.core.http.HttpRequest;
import com.alberio.apm.core.http.ParamsBody;
import com.alberio.apm.core.http.RequestBody;
import com.alberio.apm.core.http.RequestConfig;
import com.alberio.apm.core.report.AppInformation;
import com.alberio.apm.core.report.DeviceInformation;
import com.alberio.apm.core.config.ApmConstants;
import com.alberio.apm.core.config.ApmManager;
import com.alberio.apm.core.util.ConfigStore;
import com.alberio.apm.core.util.XxteaCipher;
import com.alberio.muf.plugin.ModuleAnnotation;

import org.json.JSONException;
import org.json.JSONObject;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class MaspConfigProvider extends AbsConfigProvider {
    private static final String TAG = "MaspConfigProvider";
    private Context context;
    /**
     * Starts empty, so a device with no cache sends an empty md5 on its first request.
     */
    private String md5 = "";
    private String localConfig;
    private ConfigStore cache;
    private String errorMsg;

    /**
     * cache must be assigned before loadCachedConfig runs, because that method reads from it.
     */
    public MaspConfigProvider(Context context) {
        this.context = context;
        cache = ApmManager.getInstance().getPrefStore();
        loadCachedConfig();
    }

    @Override
    protected final String getConfigString() {
        HttpClient httpClient = new HttpClient(RequestConfig.createDefault());
        String urlStr = null;
        // The URL comes from the first available of: the local file's "masp_config_url" (only for
        // the fixed package prefix), the system property, then the built-in default.
        if (ApmManager.getInstance().getNetworkCollector().getPackageKey().startsWith("com.alberio")) {
            urlStr = LocalConfigFile.InstanceHolder.getInstance().getProperty("masp_config_url");
        }
        if (TextUtils.isEmpty(urlStr)) {
            // The system property "alberio.apm.config_url" names another config server.
            urlStr = System.getProperty("alberio.apm.config_url", "https://config.vendor.example/apm/config");
        }
        httpClient.url = urlStr;
        ParamsBody requestBody = (ParamsBody) buildBaseParams();
        // Only status 200 is parsed; any other status falls back to the cached config, or to
        // "default" when there is none.
        HttpRequest response = httpClient.request(requestBody, 0, null);
        // Reset on each call so that getModuleStatus reflects only this attempt; the HTTP-failure
        // path leaves it null.
        errorMsg = null;
        if (response.getStatus() == 200) {
            String json;
            try {
                // The body is Base64 text of XXTEA-encrypted JSON. Decrypting it with the
                // ApmConstants.DECODED_FIRST key yields JSON carrying code, md5, configuration and
                // errorMsg.
                byte[] encryptedData = Base64.decode(response.getData(), Base64.NO_WRAP);
                json = XxteaCipher.decryptToString(encryptedData, ApmConstants.DECODED_FIRST);
                ApmLog.i(TAG, "loadConfigStr: " + json);
                JSONObject jsonObject = new JSONObject(json);

                int code;
                // A body without "code" returns null, like a server error, instead of falling back
                // to "default".
                if (jsonObject.has("code")) {
                    code = jsonObject.getInt("code");
                }else{
                    errorMsg = jsonObject.optString("errorMsg");
                    ApmLog.i(TAG, "response data error, no code exists, errorMsg: " + errorMsg);
                    return null;
                }

                switch (code) {
                    case 0:
                        // For code 0, the whole decrypted JSON is cached, not just configuration,
                        // so loadCachedConfig can later read both md5 and configuration from it.
                        // An empty configuration skips the update and falls through to "default".
                        String newMd5 = jsonObject.optString("md5");
                        String newConfig = jsonObject.optString("configuration");
                        if (!TextUtils.isEmpty(newConfig)) {
                            ApmLog.i(TAG, "update masp config success.");

                            // 更新本地缓存.
                            ConfigStore.Editor editor = cache.editor;
                            editor.putString(LocalConfigFile.Keys.CONF_KEY, json);
                            editor.apply();
                            md5 = newMd5;
                            localConfig = newConfig;
                            return localConfig;
                        }
                        break;
                    case 1:
                        // Code 1 reuses the cached configuration; with no cache it also ends at
                        // "default".
                        if (!TextUtils.isEmpty(localConfig)) {
                            ApmLog.i(TAG, "masp config request success, but not update, use local cached config.");
                            return localConfig;
                        }
                        break;
                    default:
                        errorMsg = jsonObject.optString("errorMsg");
                        ApmLog.e(TAG, "response data error, code: " + code + ", errorMsg: " + errorMsg);
                        ApmLog.e(TAG, "masp " + urlStr);
                        return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                ApmLog.e(TAG, "parse response data error: " + e.getMessage());
                ApmLog.e(TAG, "load masp config error, will not start sdk.");
                errorMsg = "parse response data error, " + e.getMessage();
                return null;
            }

        } else {
            ApmLog.e(TAG, "http request error, code: " + response.getStatus() + ", msg: " + response.getMessage());
            if (!TextUtils.isEmpty(localConfig)) {
                ApmLog.i(TAG, "load masp config failed, use local cached config.");
                return localConfig;
            }
        }

        // Reached for code 0 with empty configuration, for code 1 without a cache, and for a
        // failed HTTP request without a cache.
        ApmLog.w(TAG, "load masp config failed, use default config.");
        return "default";
    }

    @Override
    public final String getModuleStatus() {
        return errorMsg;
    }

    /**
     * authKey is signed from the same currentTimeMillis value that is sent as "timestamp", so the
     * two always match. Each parameter is stored under the name shown, whatever its source getter
     * is called.
     */
    private RequestBody buildBaseParams() {
        ParamsBody baseParams = new ParamsBody();
        AppInformation appInfo = ApmManager.getInstance().getNetworkCollector();
        DeviceInformation deviceInfo = ApmManager.getInstance().getDataCollector();
        long currentTimeMillis = System.currentTimeMillis();
        baseParams.params.put("version", 0);
        baseParams.params.put("timestamp", String.valueOf(currentTimeMillis));
        baseParams.params.put("packageName", appInfo.getReportKey());
        baseParams.params.put("authKey", ApmManager.getInstance().signRequest(currentTimeMillis));
        baseParams.params.put("sdkVersion", appInfo.sdkVersion);
        baseParams.params.put("platform", deviceInfo.platform);
        baseParams.params.put("imei", deviceInfo.encodedUuid);
        baseParams.params.put("appVersion", appInfo.versionName);
        baseParams.params.put("networkType", ApmManager.getInstance().getDeviceId());
        baseParams.params.put("imsi", deviceInfo.encodedImsi);
        baseParams.params.put("model", deviceInfo.model);
        baseParams.params.put("customId", ApmManager.getInstance().customId);
        baseParams.params.put("customInfo", ApmManager.getInstance().customInfo);

        baseParams.put("md5", md5);
        return baseParams;
    }

    /**
     * Reads the full response JSON stored by getConfigString. With no entry, md5 stays "" and
     * localConfig stays null, and a parse error is logged with both left unchanged. Backslashes
     * are stripped only from the logged copy, not from localConfig.
     */
    private void loadCachedConfig() {

        String jsonStr = cache.getString(LocalConfigFile.Keys.CONF_KEY);
        if (jsonStr == null) {
            ApmLog.i(TAG, "not find local cached masp config.");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            md5 = jsonObject.optString("md5", "");

            localConfig = jsonObject.optString("configuration");
            if (!TextUtils.isEmpty(localConfig)) {
                ApmLog.i(TAG, "load cached masp config success：" + localConfig.replaceAll("\\\\", ""));
            }
        } catch (JSONException e) {
            ApmLog.e(TAG, "parse cached masp config data error: " + e.getMessage());
        }
    }
}
