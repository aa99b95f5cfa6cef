/*
 * Collects request fields in a map and encodes them as one JSON object. Callers add entries with
 * put, or fill the map with the standard report fields from ApmManager's app and device
 * collectors. The static build methods do this on a new instance, and the fill methods do it on
 * this one. The full set stores the device identifiers under imei and imsi and adds customId and
 * customInfo. The alternative set stores the same identifiers under ecode and scode and has no
 * custom fields.
 */
package com.alberio.apm.core.http;

import com.alberio.muf.plugin.ModuleAnnotation;
import com.alberio.apm.core.config.ApmManager;
import com.alberio.apm.core.report.AppInformation;
import com.alberio.apm.core.report.DeviceInformation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class ParamsBody extends RequestBody {

    /**
     * Keys are unique, so a later put or fill replaces an earlier value for the same key.
     */
    public HashMap<String, Object> params = new HashMap<>();

    @Deprecated
    private static ParamsBody buildFullParams() {
        ParamsBody result = new ParamsBody();

        AppInformation appInfo = ApmManager.getInstance().getNetworkCollector();
        DeviceInformation deviceInfo = ApmManager.getInstance().getDataCollector();
        // One timestamp feeds both the timestamp field and signRequest, so the sent time and the
        // authKey come from the same value.
        long timestamp = System.currentTimeMillis();

        result.params.put("version", 0);
        result.params.put("timestamp", String.valueOf(timestamp));
        result.params.put("packageName", appInfo.getReportKey());
        result.params.put("authKey", ApmManager.getInstance().signRequest(timestamp));

        result.params.put("sdkVersion", appInfo.sdkVersion);
        result.params.put("platform", deviceInfo.platform);
        result.params.put("imei", deviceInfo.encodedUuid);
        result.params.put("appVersion", appInfo.versionName);
        // The networkType key carries ApmManager's getDeviceId() value.
        result.params.put("networkType", ApmManager.getInstance().getDeviceId());
        result.params.put("imsi", deviceInfo.encodedImsi);
        result.params.put("model", deviceInfo.model);

        // add custom info
        result.params.put("customId", ApmManager.getInstance().customId);
        // These two are plain ApmManager fields, copied as they stand when this runs.
        result.params.put("customInfo", ApmManager.getInstance().customInfo);
        return result;
    }

    private static ParamsBody buildAltParams() {
        ParamsBody result = new ParamsBody();

        AppInformation appInfo = ApmManager.getInstance().getNetworkCollector();
        DeviceInformation deviceInfo = ApmManager.getInstance().getDataCollector();
        long timestamp = System.currentTimeMillis();

        result.params.put("version", 0);
        result.params.put("timestamp", String.valueOf(timestamp));
        result.params.put("packageName", appInfo.getReportKey());
        result.params.put("authKey", ApmManager.getInstance().signRequest(timestamp));

        result.params.put("sdkVersion", appInfo.sdkVersion);
        result.params.put("platform", deviceInfo.platform);
        result.params.put("ecode", deviceInfo.encodedUuid);
        result.params.put("appVersion", appInfo.versionName);
        result.params.put("networkType", ApmManager.getInstance().getDeviceId());
        result.params.put("scode", deviceInfo.encodedImsi);
        result.params.put("model", deviceInfo.model);
        return result;
    }

    private void fillFullParams() {

        AppInformation appInfo = ApmManager.getInstance().getNetworkCollector();
        DeviceInformation deviceInfo = ApmManager.getInstance().getDataCollector();
        // Taken once, as in the build methods, so timestamp and authKey agree.
        long timestamp = System.currentTimeMillis();

        // Keys already in the map, including ones set with put, are overwritten here; other keys
        // are kept.
        params.put("version", 0);
        params.put("timestamp", String.valueOf(timestamp));
        params.put("packageName", appInfo.getReportKey());
        params.put("authKey", ApmManager.getInstance().signRequest(timestamp));

        params.put("sdkVersion", appInfo.sdkVersion);
        params.put("platform", deviceInfo.platform);
        params.put("imei", deviceInfo.encodedUuid);
        params.put("appVersion", appInfo.versionName);
        params.put("networkType", ApmManager.getInstance().getDeviceId());
        params.put("imsi", deviceInfo.encodedImsi);
        params.put("model", deviceInfo.model);

        // add custom info
        params.put("customId", ApmManager.getInstance().customId);
        params.put("customInfo", ApmManager.getInstance().customInfo);
    }

    private void fillAltParams() {
        AppInformation appInfo = ApmManager.getInstance().getNetworkCollector();
        DeviceInformation deviceInfo = ApmManager.getInstance().getDataCollector();
        long timestamp = System.currentTimeMillis();

        params.put("version", 0);
        params.put("timestamp", String.valueOf(timestamp));
        params.put("packageName", appInfo.getReportKey());
        params.put("authKey", ApmManager.getInstance().signRequest(timestamp));

        params.put("sdkVersion", appInfo.sdkVersion);
        params.put("platform", deviceInfo.platform);
        params.put("ecode", deviceInfo.encodedUuid);
        params.put("appVersion", appInfo.versionName);
        params.put("networkType", ApmManager.getInstance().getDeviceId());
        params.put("scode", deviceInfo.encodedImsi);
        params.put("model", deviceInfo.model);
    }

    @Override
    public final String encode() {
        JSONObject object = new JSONObject();
        // An empty map yields "{}".
        if (!params.isEmpty()) {
            try {
                // HashMap iteration order is unspecified, so the key order in the JSON text can
                // vary.
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    // With org.json, a null value removes the key instead of storing JSON null, so
                    // a null customId is left out of the output.
                    object.put(entry.getKey(), entry.getValue());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return object.toString();
    }

    public final void put(String key, Object value){
        params.put(key, value);
    }
}
