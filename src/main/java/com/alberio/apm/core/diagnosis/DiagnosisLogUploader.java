/*
 * Writes a diagnosis result to a timestamped log file in the app cache and submits it, with device
 * and app identity, through the WSAPMKit log reporter. The constructor copies identity fields from
 * ApmManager's collectors once. reportResult combines them in buildParams with values read at each
 * report: time, network type, custom id and custom info. It then saves the JSON form of the result
 * and adds the file path only when the file exists afterwards. The report is still sent when no
 * file was written, and is skipped only when no kit was found at construction.
 */
package com.alberio.apm.core.diagnosis;

import android.content.Context;

import com.alberio.apm.core.ApmLog;
import com.alberio.apm.core.config.ApmManager;
import com.alberio.apm.core.config2.MaspConfig;
import com.alberio.apm.core.engine.ConfigEngine;
import com.alberio.apm.core.mufkit.WSAPMKit;
import com.alberio.apm.core.report.AppInformation;
import com.alberio.apm.core.report.DeviceInformation;
import com.alberio.apm.core.util.NetworkUtils;
import com.alberio.apm.core.util.ProcessUtils;
import com.alberio.apm.core.util.StorageUtils;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class DiagnosisLogUploader {
    private long reportTime;
    private int reportCount;

    Context context;

    //================================sdk info===================================
    String sessionId = "";
    String packageName = "";
    String platform = "unknown";
    String imei = "unknown";
    String imsi = "unknown";
    String codec = "gzip";
    private String networkOperator = "Unknown";
    public String appVersion = "";
    public String model;
    public String sdkVersion;

    String type = "apm-diagnose";
    //================================sdk info===================================

    String logDir;
    String processName;

    String logContent = "";
    WSAPMKit kit = null;

    /**
     * A null context is rejected outright, but a missing kit is only logged; such an uploader
     * still writes log files and skips only the final kit.reportLog call.
     */
    DiagnosisLogUploader(Context context) {
        if (null == context) {
            throw new IllegalArgumentException("context must be not null");
        }

        this.context = context;

        kit = WSAPMKit.getKit();
        if (null == kit) {
            ApmLog.e("[WSDIAGNOSIS]", "not found WSAPMKit, cannot upload diagnosis log.");
        }

        // Values are copied once here, so later changes in ApmManager reach the upload only after
        // refreshDeviceInfo runs.
        DeviceInformation dataCollector = ApmManager.getInstance().getDataCollector();
        AppInformation networkCollector = ApmManager.getInstance().getNetworkCollector();
        sessionId = ApmManager.getInstance().sessionId;
        packageName = networkCollector.getReportKey();
        platform = dataCollector.platform;
        imei = dataCollector.encodedUuid;
        imsi = dataCollector.encodedImsi;
        model = dataCollector.model;
        appVersion = networkCollector.versionName;
        sdkVersion = networkCollector.sdkVersion;

        // Cache path and process name together give the log directory diagnosis/<processName> used
        // by reportResult.
        logDir = StorageUtils.getCachePath(context);
        processName = ProcessUtils.getProcessName(context);
    }

    // =============================================================================================

    /**
     * 保存诊断日志并上报
     *
     * @param result 诊断结果
     */
    void reportResult(DiagnosisResult result) {
        if (null == result) {
            return;
        }

        // Built before serialization, so the timestamp marks the start of the report rather than
        // the file write.
        HashMap<String, Object> params = buildParams(result.manual);

        byte[] content = null;
        try {
            // Kept in a field, so the last report's JSON text stays on the instance; a
            // JSONException resets it to empty, which leads to the empty-log branch below.
            logContent = result.toJson().toString();
        } catch (JSONException e) {
            e.printStackTrace();
            logContent = "";
        }
        if (logContent != null) {
            // getBytes encodes with the platform default charset.
            content = logContent.getBytes();
        }
        if (null == content || 0 == content.length) {
            ApmLog.e("[WSDIAGNOSIS]", "diagnosis log is empty.");
        } else {
            // Millisecond precision in the name: a result saved at 09:05:03.007 gets the date part
            // followed by _090503_007_diagnosis.log.
            String logFilePrefix = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.getDefault()).format(new Date(System.currentTimeMillis()));

            File dir = new File(logDir, "diagnosis/" + processName);
            // The result of mkdirs is not checked; the exists test after writing decides whether
            // filePath is sent.
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File file = new File(dir, logFilePrefix + "_diagnosis.log");
            StorageUtils.writeFile(content, content.length, file.getPath());
            if (file.exists()) {
                ApmLog.i("[WSDIAGNOSIS]", "diagnosis log save success : " + file.getPath());
                params.put("filePath", file.getPath());
            }
        }

        // These keys are added whether or not a file was saved, so an empty log still yields a
        // report, just without filePath.
        params.put("url", ConfigEngine.getInstance().getReportServerUrl());
        params.put("delete", true);
        params.put("isHighLevel", false);
        if (kit != null) {
            kit.reportLog(params);
        }
    }

    private HashMap<String, Object> buildParams(boolean manual) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sessionId", sessionId);
        params.put("packageName", packageName);
        params.put("timestamp", System.currentTimeMillis());
        params.put("platform", platform);
        params.put("imei", imei);
        params.put("imsi", imsi);
        params.put("codec", codec);
        // Network type is read at each report, unlike the identity fields fixed at construction.
        params.put("networkType", NetworkUtils.getNetworkName(context));
        params.put("model", model);
        params.put("appVersion", appVersion);
        params.put("sdkVersion", sdkVersion);
        params.put("type", type);
        // Manual runs are tagged 0 and automatic runs 1.
        params.put("subType", manual ? 0 : 1);
        params.put("customId", ApmManager.getInstance().customId);
        params.put("customInfo", ApmManager.getInstance().customInfo);

        return params;
    }

    /**
     * Turns a domain-to-addresses map into BypassEntry objects and returns null for a null or
     * empty map. For example, {a: [x], b: []} gives two entries, and b keeps its default ips
     * because empty or null lists are not copied.
     */
    private static List<MaspConfig.BypassEntry> toHeaderEntries(Map<String, List<String>> map) {
        if (null == map || map.size() <= 0) {
            return null;
        }

        MaspConfig.BypassEntry header;
        List<MaspConfig.BypassEntry> headers = new ArrayList<>();
        Set<Map.Entry<String, List<String>>> entrySet = map.entrySet();
        for (Map.Entry<String, List<String>> entry : entrySet) {
            header = new MaspConfig.BypassEntry();
            header.domain = entry.getKey();

            List<String> list = entry.getValue();
            if (list != null && list.size() > 0) {
                header.ips = list.toArray(new String[list.size()]);
            }
            headers.add(header);
        }

        return headers;
    }

    /**
     * Repeats the constructor's copying so the identity fields and log location can be brought up
     * to date without creating a new uploader.
     */
    private void refreshDeviceInfo(Context context) {
        DeviceInformation dataCollector = ApmManager.getInstance().getDataCollector();
        AppInformation networkCollector = ApmManager.getInstance().getNetworkCollector();
        sessionId = ApmManager.getInstance().sessionId;
        packageName = networkCollector.getReportKey();
        platform = dataCollector.platform;
        imei = dataCollector.encodedUuid;
        imsi = dataCollector.encodedImsi;
        model = dataCollector.model;
        appVersion = networkCollector.versionName;
        sdkVersion = networkCollector.sdkVersion;

        logDir = StorageUtils.getCachePath(context);
        processName = ProcessUtils.getProcessName(context);
    }
}
