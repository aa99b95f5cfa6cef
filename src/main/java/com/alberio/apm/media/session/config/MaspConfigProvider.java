/*
 * Fetches configuration from a remote endpoint and keeps the last good response in a preference
 * store. The constructor reads that cached copy to seed configMd5 and configJson. getConfigJson
 * then posts a signed request carrying configMd5 and decodes and decrypts the reply. Depending on
 * the reply it takes the new configuration, reuses the cached one, or records the failure in
 * errorMessage. A null result makes loadConfig return false, which ConfigLoader turns into a
 * failure callback.
 */
package com.alberio.apm.media.session.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.alberio.apm.media.log.LogManager;
import com.alberio.apm.media.network.HttpRequest;
import com.alberio.apm.media.network.HttpResponse;
import com.alberio.apm.media.network.HttpSender;
import com.alberio.apm.media.network.RequestBody;
import com.alberio.apm.media.support.ConfigStore;
import com.alberio.muf.auth.HashUtils;
import com.alberio.apm.media.support.MetaDataStore;
import com.alberio.apm.media.support.MonitorConstants;
import com.alberio.apm.media.support.NetworkUtils;
import com.alberio.apm.media.support.Xxtea;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
public final class MaspConfigProvider extends AbstractConfigProvider {

    private static final String TAG = "[MONITOR]";

    /**
     * Digest of the cached configuration; it stays empty until a cached or fresh configuration is
     * read, and it is sent with each request.
     */
    private String configMd5;

    private final String appKey;

    private final String appId;

    private final Context context;

    private final ConfigStore cache;

    private String errorMessage;

    private String configJson;

    public MaspConfigProvider(Context context, String appKey, String appId) {
        this.configMd5 = "";
        this.context = context;
        this.appKey = appKey;
        this.appId = appId;
        String appName = MetaDataStore.getInstance().init(context).getPackageName();
        ConfigStore.Builder builder = new ConfigStore.Builder(context.getApplicationContext());
        builder.name = MonitorConstants.DEFAULT_NAME_A;
        // The store name is built from the package name, so each app keeps its own cached copy.
        builder.preferenceName = appName + "_wsapm_pref";
        this.cache = builder.build();
        loadCachedConfig();
    }

    private void loadCachedConfig() {
        String json = (String) cache.get("masp_config", "", null);
        if (json == null) {
            LogManager.info(TAG, "not find local cached masp config.");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // The cached value is the whole decrypted server reply, so it carries the same md5 and
            // configuration fields that getConfigJson reads.
            configMd5 = jsonObject.optString("md5", "");
            configJson = jsonObject.optString("configuration");
            if (!TextUtils.isEmpty(configJson)) {
                LogManager.info(TAG, "load cached masp config success：" + configJson.replaceAll("\\\\", ""));
            }
        } catch (JSONException e) {
            LogManager.logError(TAG, "parse cached masp config data error: " + e.getMessage());
        }
    }

    private RequestBody buildParams(String appkey, String appId) {
        RequestParams params = new RequestParams();
        MetaDataStore.getInstance().init(context);
        long timestamp = System.currentTimeMillis();
        params.params.put(ParamKeys.VERSION_KEY, Integer.valueOf(0));
        params.params.put(ParamKeys.TIMESTAMP_KEY, String.valueOf(timestamp));
        // A non-empty appKey1 in the local properties file takes precedence over the caller's key
        // for signing.
        String userKey = SpmConfig.SingletonHolder.getInstance().getProperty("appKey1");
        if (TextUtils.isEmpty(userKey)) {
            userKey = appkey;
        }
        // authKey is the MD5 of the timestamp string, then DEFAULT_NAME_A, then the key, joined
        // without separators; the same timestamp string is also sent as its own field.
        params.params.put(ParamKeys.AUTH_KEY, HashUtils.md5String(String.valueOf(timestamp) + MonitorConstants.DEFAULT_NAME_A + userKey));
        params.params.put(ParamKeys.SDK_VER_KEY, MetaDataStore.getSdkVersion());
        params.params.put(ParamKeys.SYSTEM_VER_KEY, MetaDataStore.getOsVersion());
        params.params.put(ParamKeys.APP_ID_KEY, appId);
        params.params.put(ParamKeys.NET_TYPE_KEY, NetworkUtils.getInstance().withContext(context).getNetworkType());
        params.params.put(ParamKeys.MD5_KEY, "");
        // Carries the digest of the cached configuration, which is empty when nothing is cached.
        params.params.put(ParamKeys.MD5_KEY, configMd5);
        return params;
    }

    @Override
    protected final String getConfigJson() {
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.method = "POST";
        httpRequest.headers = new HashMap<String, String>();
        httpRequest.headers.put("accept", "*/*");
        httpRequest.headers.put("Charset", "UTF-8");
        httpRequest.headers.put("Content-Type", "application/json");
        HttpSender httpSender = new HttpSender(httpRequest);
        String url = SpmConfig.SingletonHolder.getInstance().getProperty("masp_config_url");
        if (TextUtils.isEmpty(url)) {
            url = "https://mufauth.example/media/config";
        }
        httpSender.url = url;
        // execute returns the response directly, so this method blocks its thread; ConfigLoader
        // runs it on a pool thread.
        HttpResponse httpResponse = httpSender.execute(buildParams(appKey, appId), 0, null);
        // Cleared before the reply is parsed, so a message from an earlier call is not reported
        // after this one.
        errorMessage = null;
        if (httpResponse.getState() == 200) {
            try {
                // Flag 2 is Base64.NO_WRAP; the decoded bytes are decrypted with the same constant
                // that goes into authKey.
                byte[] decode = Base64.decode(httpResponse.getBody(), 2);
                String loadConfigStr = Xxtea.decryptToString(decode, MonitorConstants.DEFAULT_NAME_A);
                LogManager.info(TAG, "loadConfigStr: " + loadConfigStr);
                JSONObject jsonObject = new JSONObject(loadConfigStr);
                // A reply without a code field counts as an error and returns null, which fails
                // the load.
                if (!jsonObject.has("code")) {
                    errorMessage = jsonObject.optString("errorMsg");
                    LogManager.info(TAG, "response data error, no code exists, errorMsg: " + errorMessage);
                    return null;
                }
                int code = jsonObject.getInt("code");
                switch (code) {
                    case 0: {
                        // success and update config
                        String md5 = jsonObject.optString("md5");
                        String configStr = jsonObject.optString("configuration");
                        if (!TextUtils.isEmpty(configStr)) {
                            LogManager.info(TAG, "update masp config success.");
                            ConfigStore.Editor editor = cache.editor;
                            // The full decrypted reply is cached, not just the configuration, so
                            // loadCachedConfig can recover both md5 and configuration from it.
                            editor.put("masp_config", loadConfigStr);
                            editor.apply();
                            configMd5 = md5;
                            configJson = configStr;
                            return configStr;
                        }
                        // Code 0 with an empty configuration falls through to the default return
                        // below.
                        break;
                    }
                    case 1: {
                        // no update
                        if (!TextUtils.isEmpty(configJson)) {
                            LogManager.info(TAG, "masp config request success, but not update, use local cached config.");
                            return configJson;
                        }
                        break;
                    }
                    default: {
                        errorMessage = jsonObject.optString("errorMsg");
                        LogManager.logError(TAG, "response data error, code: " + code + ", errorMsg: " + errorMessage);
                        LogManager.logError(TAG, "masp " + url);
                        return null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogManager.logError(TAG, "parse response data error: " + e.getMessage());
                LogManager.logError(TAG, "load masp config error, will not start sdk.");
                errorMessage = "parse response data error, " + e.getMessage();
                return null;
            }
        } else {
            LogManager.info(TAG, "http request error, code: " + httpResponse.getState() + ", msg: " + httpResponse.getText());
            // An HTTP failure leaves errorMessage null and falls back to the cached copy when one
            // exists.
            if (!TextUtils.isEmpty(configJson)) {
                LogManager.info(TAG, "load masp config failed, use local cached config.");
                return configJson;
            }
        }
        // Reached for code 0 or 1 without usable configuration, and for an HTTP failure with no
        // cache; the returned text is non-empty, so loadConfig does not report failure for it.
        LogManager.warning(TAG, "load masp config failed, use default config.");
        return "default";
    }

    @Override
    public final String getErrorMessage() {
        return errorMessage;
    }
}
