/*
 * Uploads a local log file through WSAPMKit. report validates the file and lazily obtains the kit,
 * then builds a per-type parameter map from ApmManager's AppInformation, DeviceInformation,
 * session and custom fields. It adds the file path and server URL, hands the map to reportLog and
 * then deletes the file. A single eagerly created instance holds the kit, so once a lookup
 * succeeds the kit is reused.
 */
package com.alberio.apm.core.report;

import com.alberio.apm.core.ApmLog;
import com.alberio.apm.core.config.ApmManager;
import com.alberio.apm.core.engine.ConfigEngine;
import com.alberio.apm.core.mufkit.WSAPMKit;
import com.alberio.muf.MUFEngine;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.File;
import java.util.HashMap;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class MufKitReporter {

    private static final String TAG = "MufKitReporter";

    @ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
    public enum ReportType {
        HTTP("apm-http"),
        DNS("apm-dns"),
        WEBVIEW("maa-webview"),
        CUB("apm-cub"),
        STARTUP("apm-startup"),
        ACC_DEBUG("apm-debug");

        /**
         * label is the value sent under the type key; for example, HTTP sends "apm-http" and
         * WEBVIEW sends "maa-webview".
         */
        private String label;

        ReportType(String label) {
            this.label = label;
        }
    }

    /**
     * Built during class initialization, so getInstance never returns null. The kit itself is
     * fetched on the first report.
     */
    private static MufKitReporter INSTANCE = new MufKitReporter();
    /**
     * Stays null until report gets a non-null kit from WSAPMKit.getKit. A failed lookup is retried
     * on the next call.
     */
    private WSAPMKit kit;

    private MufKitReporter() {
        kit = null;
    }

    public static MufKitReporter getInstance() {
        return INSTANCE;
    }

    /**
     * Reads ApmManager state fresh on each call, so session and custom ids reflect their values at
     * report time. Every type sets sessionId, packageName, platform, type, codec gzip, customId
     * and customInfo. The remaining fields differ per case.
     */
    private static HashMap<String, Object> buildParams(ReportType type) {
        AppInformation appInformation = ApmManager.getInstance().getNetworkCollector();
        DeviceInformation deviceInformation = ApmManager.getInstance().getDataCollector();

        HashMap<String, Object> params = new HashMap<String, Object>(11);
        String typeLabel = type.label;
        // HTTP and STARTUP share one field set and carry no timestamp. DNS, CUB and ACC_DEBUG send
        // the current time in milliseconds as a decimal string.
        switch(type) {
            case HTTP:
            case STARTUP:
                params.put(ReportKeys.SESSION_ID, ApmManager.getInstance().sessionId);
                params.put(ReportKeys.PACKAGE_NAME, appInformation.getReportKey());
                params.put(ReportKeys.IMEI,    deviceInformation.encodedUuid);
                params.put(ReportKeys.PLATFORM,deviceInformation.platform);
                params.put(ReportKeys.MODEL,   deviceInformation.model);
                params.put(ReportKeys.IMSI,    deviceInformation.encodedImsi);
                params.put(ReportKeys.TYPE, typeLabel);
                params.put(ReportKeys.APP_VERSION, appInformation.versionName);
                params.put(ReportKeys.SDK_VERSION, appInformation.sdkVersion);
                params.put(ReportKeys.CUSTOM_ID, ApmManager.getInstance().customId);
                params.put(ReportKeys.CUSTOM_INFO, ApmManager.getInstance().customInfo);
                params.put("codec", "gzip");
                break;
            case DNS:
                params.put(ReportKeys.SESSION_ID, ApmManager.getInstance().sessionId);
                params.put(ReportKeys.PACKAGE_NAME, appInformation.getReportKey());
                params.put(ReportKeys.IMEI,    deviceInformation.encodedUuid);
                params.put(ReportKeys.TIMESTAMP, "" + System.currentTimeMillis());
                params.put(ReportKeys.PLATFORM,deviceInformation.platform);
                params.put(ReportKeys.NETWORK_TYPE, ApmManager.getInstance().getDeviceId());
                params.put(ReportKeys.IMSI, deviceInformation.encodedImsi);
                params.put("codec", "gzip");
                params.put(ReportKeys.TYPE, typeLabel);
                params.put(ReportKeys.CUSTOM_ID, ApmManager.getInstance().customId);
                params.put(ReportKeys.CUSTOM_INFO, ApmManager.getInstance().customInfo);
                break;
            case WEBVIEW:
                params.put(ReportKeys.TYPE,typeLabel);
                params.put(ReportKeys.SESSION_ID, ApmManager.getInstance().sessionId);
                params.put(ReportKeys.PACKAGE_NAME, appInformation.getReportKey());
                params.put(ReportKeys.UUID,    deviceInformation.encodedUuid);
                params.put(ReportKeys.IMSI,    deviceInformation.encodedImsi);
                params.put(ReportKeys.NETWORK_TYPE, ApmManager.getInstance().getDeviceId());
                params.put(ReportKeys.PLATFORM,deviceInformation.platform);
                params.put(ReportKeys.MODEL,   deviceInformation.model);
                params.put("codec", "gzip");
                params.put(ReportKeys.SDK_VERSION, appInformation.sdkVersion);
                params.put(ReportKeys.APP_VERSION, appInformation.versionName);
                // One captured time is both sent as a Long under timeStamp and passed to
                // signRequest, so the authKey signature is computed over exactly the value the
                // server receives.
                long timeStamp = System.currentTimeMillis();
                params.put("timeStamp", timeStamp);
                params.put(ReportKeys.AUTH_KEY, ApmManager.getInstance().signRequest(timeStamp));
                params.put(ReportKeys.CUSTOM_ID, ApmManager.getInstance().customId);
                params.put(ReportKeys.CUSTOM_INFO, ApmManager.getInstance().customInfo);
                break;
            case CUB:
                params.put(ReportKeys.SESSION_ID, ApmManager.getInstance().sessionId);
                params.put(ReportKeys.PACKAGE_NAME, appInformation.getReportKey());
                // CUB sends the encrypted uuid and IMSI under ecode and scode rather than under
                // the imei and imsi keys. It also adds the engine start time.
                params.put(ReportKeys.ECODE,    deviceInformation.encodedUuid);
                params.put(ReportKeys.TIMESTAMP, "" + System.currentTimeMillis());
                params.put("startTime", MUFEngine.getStartTime());
                params.put(ReportKeys.PLATFORM,deviceInformation.platform);
                params.put(ReportKeys.NETWORK_TYPE, ApmManager.getInstance().getDeviceId());
                params.put(ReportKeys.SCODE, deviceInformation.encodedImsi);
                params.put("codec", "gzip");
                params.put(ReportKeys.TYPE, typeLabel);
                params.put(ReportKeys.APP_VERSION, appInformation.versionName);
                params.put(ReportKeys.SDK_VERSION, appInformation.sdkVersion);
                params.put(ReportKeys.CUSTOM_ID, ApmManager.getInstance().customId);
                params.put(ReportKeys.CUSTOM_INFO, ApmManager.getInstance().customInfo);
                break;
            case ACC_DEBUG:
                params.put(ReportKeys.SESSION_ID, ApmManager.getInstance().sessionId);
                params.put(ReportKeys.PACKAGE_NAME, appInformation.getReportKey());
                params.put(ReportKeys.TIMESTAMP, "" + System.currentTimeMillis());
                params.put(ReportKeys.PLATFORM,deviceInformation.platform);
                params.put(ReportKeys.IMEI,    deviceInformation.encodedUuid);
                params.put(ReportKeys.IMSI, deviceInformation.encodedImsi);
                params.put("codec", "gzip");
                params.put(ReportKeys.NETWORK_TYPE, ApmManager.getInstance().getDeviceId());
                params.put(ReportKeys.MODEL,    deviceInformation.model);
                params.put(ReportKeys.APP_VERSION, appInformation.versionName);
                params.put(ReportKeys.SDK_VERSION, appInformation.sdkVersion);
                params.put(ReportKeys.TYPE, typeLabel);
                // ACC_DEBUG is the only type with subType, and it is fixed at 0.
                params.put("subType", 0);
                params.put(ReportKeys.CUSTOM_ID, ApmManager.getInstance().customId);
                params.put(ReportKeys.CUSTOM_INFO, ApmManager.getInstance().customInfo);
                break;
            default:
                // Every current ReportType has a case here. This throws only if a new constant is
                // added without one, and report would then fail with this RuntimeException.
                throw new RuntimeException("unknown ReportType: " + type);
        }
        return params;
    }

    /**
     * Uses the session id from buildParams unchanged.
     */
    private void report(ReportType type, File file) {
        report(type, file, null);
    }
    /**
     * 实现本地log文件上传的功能。
     *
     * @param type report type
     * @param file 本地log文件
     */
    public final void report(ReportType type, File file, String customizeSessionId) {
        // A null file is ignored without logging. Directories and missing files are logged as
        // errors and skipped.
        if (file == null) {
            return;
        }
        if (file.isDirectory() || !file.exists()) {
            ApmLog.e(TAG, "report error: input is dir or not exist : " + file.getPath());
            return;
        }

        // The kit is looked up only while none is held, so after the first successful lookup each
        // report reuses it.
        if (this.kit == null) {
            this.kit = WSAPMKit.getKit();
            if(this.kit == null) {
                ApmLog.e(TAG, "get WSAPMKit error.");
                return;
            }
        }

        HashMap<String, Object> params = buildParams(type);
        // Every type's map contains sessionId, so any non-null customizeSessionId replaces the
        // ApmManager session id. This literal must match ReportKeys.SESSION_ID.
        if(customizeSessionId != null && params.containsKey("sessionId")){
            params.put("sessionId", customizeSessionId);
        }
        params.put("filePath", file.getPath());
        // The upload URL is read from ConfigEngine on each call, so a changed server URL applies
        // to the next report.
        params.put("url", ConfigEngine.getInstance().getReportServerUrl());
        params.put("delete", false);
        params.put("isHighLevel", false);

        kit.reportLog(params);
        // Removes the local file once reportLog has been called with its path.
        file.delete();
    }
}
