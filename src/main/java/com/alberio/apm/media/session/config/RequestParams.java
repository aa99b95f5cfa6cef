/*
 * Request body for the configuration call: a map of named fields that toJson serialises as a flat
 * JSON object. createParams builds a new instance and fillParams fills this one with the same
 * fields. These are version 0, the current timestamp as text, an MD5 authKey over the timestamp, a
 * constant and a key, the SDK and OS versions, the app id, the network type and an empty md5.
 * MaspConfigProvider builds its instance the same way but sends its cached digest as md5.
 */
package com.alberio.apm.media.session.config;

import android.content.Context;
import android.text.TextUtils;

import com.alberio.apm.media.network.RequestBody;
import com.alberio.muf.auth.HashUtils;
import com.alberio.apm.media.support.MetaDataStore;
import com.alberio.apm.media.support.MonitorConstants;
import com.alberio.apm.media.support.NetworkUtils;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
public final class RequestParams extends RequestBody {
    /**
     * Package-private; MaspConfigProvider writes into it directly, using the ParamKeys names as
     * keys.
     */
    HashMap<String, Object> params;

    RequestParams() {
        this.params = new HashMap();
    }

    private static RequestParams createParams(Context context, String appkey, String appId) {
        RequestParams params = new RequestParams();
        MetaDataStore.getInstance().init(context);
        long timestamp = System.currentTimeMillis();
        params.params.put(ParamKeys.VERSION_KEY, Integer.valueOf(0));
        params.params.put(ParamKeys.TIMESTAMP_KEY, String.valueOf(timestamp));
        // A non-empty appKey1 from the local properties file takes precedence over the caller's
        // key.
        String userKey = SpmConfig.SingletonHolder.getInstance().getProperty("appKey1");
        if (TextUtils.isEmpty(userKey)) {
            userKey = appkey;
        }
        params.params.put(ParamKeys.AUTH_KEY, HashUtils.md5String(String.valueOf(timestamp) + MonitorConstants.DEFAULT_NAME_A + userKey));
        params.params.put(ParamKeys.SDK_VER_KEY, MetaDataStore.getSdkVersion());
        params.params.put(ParamKeys.SYSTEM_VER_KEY, MetaDataStore.getOsVersion());
        params.params.put(ParamKeys.APP_ID_KEY, appId);
        params.params.put(ParamKeys.NET_TYPE_KEY, NetworkUtils.getInstance().withContext(context).getNetworkType());
        // md5 is always empty here; MaspConfigProvider's own builder puts its cached digest in
        // this field instead.
        params.params.put(ParamKeys.MD5_KEY, "");
        return params;
    }

    /**
     * Overwrites any earlier value for the same key, as HashMap.put does.
     */
    private void putParam(String key, Object value) {
        this.params.put(key, value);
    }

    private void fillParams(Context context, String appkey, String appId) {
        MetaDataStore.getInstance().init(context);
        // Each call reads a new timestamp and so produces a new authKey; calling it again replaces
        // every field.
        long timestamp = System.currentTimeMillis();
        this.params.put(ParamKeys.VERSION_KEY, Integer.valueOf(0));
        this.params.put(ParamKeys.TIMESTAMP_KEY, String.valueOf(timestamp));
        String userKey = SpmConfig.SingletonHolder.getInstance().getProperty("appKey1");
        if (TextUtils.isEmpty(userKey)) {
            userKey = appkey;
        }
        this.params.put(ParamKeys.AUTH_KEY, HashUtils.md5String(String.valueOf(timestamp) + MonitorConstants.DEFAULT_NAME_A + userKey));
        this.params.put(ParamKeys.SDK_VER_KEY, MetaDataStore.getSdkVersion());
        this.params.put(ParamKeys.SYSTEM_VER_KEY, MetaDataStore.getOsVersion());
        this.params.put(ParamKeys.APP_ID_KEY, appId);
        this.params.put(ParamKeys.NET_TYPE_KEY, NetworkUtils.getInstance().withContext(context).getNetworkType());
        this.params.put(ParamKeys.MD5_KEY, "");
    }

    @Override
    public final String toJson() {
        JSONObject object = new JSONObject();
        // An empty map serialises to "{}".
        if (!this.params.isEmpty()) {
            try {
                // HashMap iteration order is unspecified, so the key order in the output is not
                // fixed.
                for (Map.Entry<String, Object> item : this.params.entrySet()) {
                    object.put(item.getKey(), item.getValue());
                }
            } catch (Exception e) {
                // If a put throws, the loop stops and the keys added so far are still serialised;
                // a null value leaves its key out, because JSONObject.put removes the key for
                // null.
                e.printStackTrace();
            }
        }

        return object.toString();
    }
}
