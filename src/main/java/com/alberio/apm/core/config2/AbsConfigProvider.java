/*
 * Builds a MaspConfig from text supplied by a subclass and keeps the latest result for getConfig.
 * loadConfig asks getConfigString for the text. Empty text keeps any earlier config, and the
 * literal "default" gives a fresh MaspConfig with its built-in values. Any other text is read as a
 * JSON object, key by key, into the new object. Each read falls back to the value already in the
 * object, so absent keys keep their defaults, and getModuleStatus is left to subclasses.
 */
package com.alberio.apm.core.config2;

import android.text.TextUtils;
import android.util.Base64;

import com.alberio.apm.core.ApmLog;
import com.alberio.apm.core.util.ValueUtils;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public abstract class AbsConfigProvider implements ConfigProvider {

    private static final String TAG = "AbsConfigProvider";

    /**
     * Null until the first loadConfig call with non-empty text; each such call swaps in a new
     * object, so an older reference keeps older values.
     */
    private MaspConfig config;

    /**
     * Null or empty means nothing to load, "default" means built-in values, and anything else is
     * parsed as a JSON object.
     */
    protected abstract String getConfigString();

    @Override
    public final boolean loadConfig() {
        String loadConfigString = getConfigString();
        // Returns before config is reassigned, so the previous successful load stays in effect.
        if (TextUtils.isEmpty(loadConfigString)) {
            return false;
        } else {
            config = new MaspConfig();
        }

        // Skips parsing and leaves every MaspConfig default in place.
        if ("default".contentEquals(loadConfigString)) return true;

        try {
            JSONObject json = new JSONObject(loadConfigString);
            JSONObject logPolicy = json.optJSONObject("logPolicy");
            if (logPolicy != null) {
                // optInt returns the fallback, the field's current value, when the key is missing
                // or not convertible to an int, and that value is passed again as the last clamp
                // argument; batchSize uses bounds 0 and 100, concurrency 1 and 100.
                config.uploadConfig.batchSize = ValueUtils.clamp(0, 100, logPolicy.optInt("userPer", config.uploadConfig.batchSize), config.uploadConfig.batchSize);
                config.uploadConfig.concurrency = ValueUtils.clamp(1, 100, logPolicy.optInt("logPer", config.uploadConfig.concurrency), config.uploadConfig.concurrency);
                config.uploadConfig.uploadUrl = logPolicy.optString("reportUrl", config.uploadConfig.uploadUrl);
            }
            config.enabled = json.optBoolean("enableSDK", config.enabled);
            config.region = json.optString("moduleStatus", config.region);
            config.hostAlias = json.optString("packageSuffix", config.hostAlias);
            // hijackCheckPolicy
            JSONObject hijack = json.optJSONObject("hijackCheckPolicy");
            if (hijack != null) {
                // Created only when the policy object exists, so its own default timeout is the
                // fallback; otherwise reportConfig keeps what MaspConfig gave it.
                config.reportConfig = new MaspConfig.ReportConfig();
                // Bounds are 30 and 7 * 24 * 60 = 10080.
                config.reportConfig.timeoutSeconds = ValueUtils.clamp(30, 7 * 24 * 60, hijack.optInt("checkInterval", config.reportConfig.timeoutSeconds), config.reportConfig.timeoutSeconds);
                JSONArray serverUrls = hijack.optJSONArray("domains");
                if (serverUrls != null && serverUrls.length() > 0) {
                    config.reportConfig.urls = ValueUtils.toStringArray(serverUrls);
                }
            }
            config.autoStart = json.optBoolean("dnsHijack", config.autoStart);
            // bypass
            JSONArray bypassList = json.optJSONArray("antiHijackConfigs");
            if (bypassList != null && bypassList.length() > 0) {
                // The list is replaced once the array is non-empty, even if every item is then
                // rejected, leaving bypassEntries empty rather than at its default.
                config.bypassEntries = new ArrayList<>(bypassList.length());
                for (int i = 0; i < bypassList.length(); ++i) {
                    JSONObject item = bypassList.optJSONObject(i);
                    // An entry is added only when it is an object with a non-empty domain and a
                    // non-empty bypassIps array; the null fallback below makes a missing domain
                    // fail that check.
                    if (item == null) continue;
                    MaspConfig.BypassEntry bypass = new MaspConfig.BypassEntry();
                    bypass.enabled = item.optBoolean("cname", bypass.enabled);
                    bypass.domain = item.optString("domain", null);

                    if (!TextUtils.isEmpty(bypass.domain)) {
                        JSONArray ipArr = item.optJSONArray("bypassIps");
                        if (ipArr != null && ipArr.length() > 0) {
                            bypass.ips = ValueUtils.toStringArray(ipArr);
                            config.bypassEntries.add(bypass);
                        }
                    }
                }
            }

            // Without a fallback optString gives an empty string for a missing key, and that empty
            // string is stored in serverUrl.
            String blackUrlRegex = json.optString("blackUrlRegex");
            if (!TextUtils.isEmpty(blackUrlRegex)) {
                try {
                    // On a decode failure the stack trace is printed and the undecoded text is
                    // kept, so serverUrl may hold decoded or raw Base64 text; whiteUrlRegex below
                    // is handled the same way.
                    blackUrlRegex = new String(Base64.decode(blackUrlRegex.getBytes("UTF-8"), Base64.NO_WRAP), "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            config.serverUrl = blackUrlRegex;

            String whiteUrlRegex = json.optString("whiteUrlRegex");
            if (!TextUtils.isEmpty(whiteUrlRegex)) {
                try {
                    whiteUrlRegex = new String(Base64.decode(whiteUrlRegex.getBytes("UTF-8"), Base64.NO_WRAP), "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            config.proxyHost = whiteUrlRegex;

            JSONObject hansConfig = json.optJSONObject("hansConfig");
            if (hansConfig != null) {
                MaspConfig.ProbeConfig probeConfig = new MaspConfig.ProbeConfig();
                // Bounds are 2 and 10; the new ProbeConfig replaces config.probeConfig only when
                // hansConfig exists.
                probeConfig.pingIntervalSeconds = ValueUtils.clamp(2, 10, hansConfig.optInt("checkInterval", probeConfig.pingIntervalSeconds), probeConfig.pingIntervalSeconds);
                JSONArray urlArray = hansConfig.optJSONArray("urls");
                if (urlArray != null && urlArray.length() > 0) {
                    probeConfig.domains = ValueUtils.toStringArray(urlArray);
                }
                config.probeConfig = probeConfig;
            }
            JSONObject diagnoseConfig = json.optJSONObject("netDiagnosisConfig");
            if (diagnoseConfig != null) {
                MaspConfig.DnsConfig dnsConfig = new MaspConfig.DnsConfig();
                // optJSONObject is non-null only when the key exists, so whenever manual or auto
                // is read below, primary or backup has already been created; a key holding a
                // non-object still gets an empty IpLists.
                if (diagnoseConfig.has("manual")) {
                    dnsConfig.primary = new MaspConfig.IpLists();
                }
                if (diagnoseConfig.has("auto")) {
                    dnsConfig.backup = new MaspConfig.IpLists();
                }

                JSONObject manual = diagnoseConfig.optJSONObject("manual");
                JSONObject auto = diagnoseConfig.optJSONObject("auto");
                // check interval
                dnsConfig.mode = ValueUtils.clamp(0, 3600, diagnoseConfig.optInt("autoInterval", dnsConfig.mode), 0);
                if (manual != null) {
                    // ping
                    JSONArray ping = manual.optJSONArray("pingHosts");
                    JSONArray dns = manual.optJSONArray("detectUrls");
                    if (ping != null && ping.length() > 0) {
                        dnsConfig.primary.primaryIps = ValueUtils.toStringArray(ping);
                    }
                    if (dns != null && dns.length() > 0) {
                        dnsConfig.primary.backupIps = ValueUtils.toStringArray(dns);
                    }
                }
                if (auto != null) {
                    // ping
                    JSONArray ping = auto.optJSONArray("pingHosts");
                    JSONArray dns = auto.optJSONArray("detectUrls");
                    if (ping != null && ping.length() > 0) {
                        dnsConfig.backup.primaryIps = ValueUtils.toStringArray(ping);
                    }
                    if (dns != null && dns.length() > 0) {
                        dnsConfig.backup.backupIps = ValueUtils.toStringArray(dns);
                    }
                }
                config.dnsConfig = dnsConfig;
            }
            // Bounds are 1 and 100 here and 1 and 10 for retryCount.
            config.maxConnections = ValueUtils.clamp(1, 100, json.optInt("crashTrackMaxCount", config.maxConnections), config.maxConnections);
            config.retryCount = ValueUtils.clamp(1, 10, json.optInt("dispatchPolicyInterval", config.retryCount), config.retryCount);
            // Receives null when optimizationConfig is absent or not an object.
            config.policyConfig = MaspConfig.PolicyConfig.parse(json.optJSONObject("optimizationConfig"));
            config.debugEnabled = json.optBoolean("enableAccDebug", config.debugEnabled);
        } catch (JSONException e) {
            e.printStackTrace();
            ApmLog.e(TAG, "loadConfig failed: json format error.");
        }

        return true;
    }

    /**
     * Null until a load with non-empty text, then the same object until the next load.
     */
    @Override
    public final MaspConfig getConfig() {
        return config;
    }
}
