/*
 * Data model for the SDK's remote configuration. The outer class holds top-level switches and
 * limits with defaults, and nested classes group probe, DNS, upload, report, policy and bypass
 * settings. Only PolicyConfig, DomainPolicy and BypassRule parse themselves from JSON. They reject
 * an entry by returning null, and PolicyConfig swaps out-of-range numbers for fixed defaults.
 * PolicyConfig.parse hands each element of its "policy" array to DomainPolicy.parse and keeps only
 * the policies that are accepted.
 */
package com.alberio.apm.core.config2;

import android.text.TextUtils;
import android.util.Base64;

import com.alberio.apm.core.ApmLog;
import com.alberio.apm.core.util.ValueUtils;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class MaspConfig {
    private static final String TAG = "MaspConfig";
    public boolean enabled = true;
    public String region = "";
    public String hostAlias = "";
    public boolean autoStart = true;
    public String serverUrl = null;
    public String proxyHost = null;
    public int maxConnections = 20;
    public int retryCount = 5;
    public boolean debugEnabled = false;
    /**
     * probeConfig, dnsConfig, policyConfig and bypassEntries start null, unlike uploadConfig and
     * reportConfig, so readers must null-check them.
     */
    public ProbeConfig probeConfig;
    public DnsConfig dnsConfig;
    public UploadConfig uploadConfig = new UploadConfig();
    public ReportConfig reportConfig = new ReportConfig();
    public PolicyConfig policyConfig;
    public List<BypassEntry> bypassEntries;

    @ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
    public static final class UploadConfig {
        public String uploadUrl = "https://mlog.vendor.example/sce/upload";
        public int batchSize = 100;
        public int concurrency = 1;

    }

    @ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
    public static final class ReportConfig {
        public String[] urls;
        public int timeoutSeconds = 30;

        /**
         * Drops null and empty entries. It returns null rather than an empty list when urls is
         * null or empty or has no usable entry, e.g. {"", "a"} gives ["a"] while {"", null} gives
         * null.
         */
        private List<String> getValidUrls() {
            if (urls == null || urls.length == 0) {
                return null;
            }
            List<String> validUrls = new ArrayList<>(urls.length);
            for (String url : urls) {
                if (!TextUtils.isEmpty(url)) {
                    validUrls.add(url);
                }
            }
            if (validUrls.isEmpty()) {
                return null;
            }
            return validUrls;
        }
    }

    @ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
    public static final class ProbeConfig {
        public String[] domains;
        public int pingIntervalSeconds = 5;

        /**
         * Same filtering as ReportConfig.getValidUrls: {"x", ""} gives ["x"], and an array of only
         * empty or null entries gives null.
         */
        private List<String> getValidDomains() {
            if (domains == null || domains.length == 0) {
                return null;
            }
            List<String> validHosts = new ArrayList<>(domains.length);
            for (String domain : domains) {
                if (!TextUtils.isEmpty(domain)) {
                    validHosts.add(domain);
                }
            }
            if (validHosts.isEmpty()) {
                return null;
            }
            return validHosts;
        }

    }

    @ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
    public static final class BypassEntry {
        public boolean enabled = false;
        public String domain;
        public String[] ips;


        /**
         * Resolves each trimmed, non-empty entry with InetAddress.getByName. A literal address
         * parses without a lookup, while a host name triggers DNS resolution. An entry that fails
         * is logged and skipped, so the other addresses survive, and the method returns null when
         * none resolves.
         */
        private List<InetAddress> resolveIps() {
            if (this.ips == null || this.ips.length == 0) {
                return null;
            }
            List<InetAddress> validIps = new ArrayList<>(this.ips.length);
            for (String ip : this.ips) {
                String hostIp = ip.trim();
                if (!TextUtils.isEmpty(hostIp)) {
                    try {
                        validIps.add(InetAddress.getByName(hostIp));
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                        ApmLog.w(TAG, "bypass ip[" + hostIp + "] parse error: " + e.getMessage());
                    }
                }
            }
            if (validIps.isEmpty()) {
                return null;
            }
            return validIps;
        }

        @Override
        public final String toString() {
            return "{ domain: "+domain+" ip: "+ Arrays.toString(ips)+"}";

        }
    }


    @ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
    public static final class DnsConfig {
        public IpLists primary;
        public IpLists backup;
        public int mode = 0;
    }

    @ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
    public static final class IpLists {
        public String[] primaryIps;
        public String[] backupIps;
    }

    @ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
    public static final class PolicyConfig {
        public int connectTimeout = 5;
        public int idleTimeout = 180;
        public int backConnectTimeout = 5;
        public int backIdleTimeout = 180;
        public double liveCheckInterval = 5.0;
        public double liveCheckMaxInterval = 600.0;
        public List<DomainPolicy> policies;

        /**
         * Accepts 0 to 3600 inclusive: 0 and 3600 are kept, while -1 or 3601 give defaultSeconds.
         */
        private static int clampTimeout(int timeoutSeconds, int defaultSeconds) {
            if (timeoutSeconds < 0 || timeoutSeconds > 3600) {
                return defaultSeconds;
            }
            return timeoutSeconds;
        }

        /**
         * Range is 1 to 3600, so unlike clampTimeout a value of 0 also falls back to
         * defaultSeconds.
         */
        private static int clampInterval(int seconds, int defaultSeconds) {
            if (seconds <= 0 || seconds > 3600) {
                return defaultSeconds;
            }
            return seconds;
        }

        /**
         * Returns null only for a null argument. Otherwise the result always has a non-null
         * policies list, which is empty when "policy" is missing, empty, or holds only rejected
         * entries.
         */
        public static PolicyConfig parse(JSONObject policyObj) {
            if (policyObj == null) {
                return null;
            }


            PolicyConfig policyConfig = new PolicyConfig();
            policyConfig.policies = new ArrayList<>();

            JSONArray policyArr = policyObj.optJSONArray("policy");
            if (policyArr != null && policyArr.length() > 0) {
                for (int i = 0; i < policyArr.length(); i++) {
                    JSONObject obj = (JSONObject) policyArr.opt(i);
                    if (obj == null) {
                        continue;
                    }

                    DomainPolicy policy = DomainPolicy.parse(obj);
                    if (policy != null) {
                        policyConfig.policies.add(policy);
                    }
                }
            }
            // The JSON keys are spelled "TimeOut". A missing key gives the optInt default, and the
            // clamp enforces the range, e.g. idleTimeOut 5000 becomes 180.
            int timeout = policyObj.optInt("connectTimeOut", 5);
            policyConfig.connectTimeout = clampTimeout(timeout, 5);
            timeout = policyObj.optInt("idleTimeOut", 180);
            policyConfig.idleTimeout = clampTimeout(timeout, 180);
            timeout = policyObj.optInt("backConnectTimeOut", 5);
            policyConfig.backConnectTimeout = clampTimeout(timeout, 5);
            timeout = policyObj.optInt("backIdleTimeOut", 180);
            policyConfig.backIdleTimeout = clampTimeout(timeout, 180);

            // Live-check values are read as ints and stored as doubles, so fractional JSON values
            // lose their fraction in optInt. For example, liveCheckInterval 0 becomes 5.0 and
            // liveCheckMaxInterval 4000 becomes 600.0.
            int seconds = policyObj.optInt("liveCheckInterval", 5);
            policyConfig.liveCheckInterval = clampInterval(seconds, 5);
            seconds = policyObj.optInt("liveCheckMaxInterval", 600);
            policyConfig.liveCheckMaxInterval = clampInterval(seconds, 600);

            return policyConfig;
        }
    }

    @ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
    public static final class DomainPolicy {
        public String domain;
        public String pattern;
        public boolean accEnabled = false;
        public String backupIp = "";
        public boolean antiHijack = false;
        public boolean failOver = false;

        /**
         * Returns null when "regular" is missing or empty, when its Base64 decoding throws or
         * yields an empty string, or when enableAcc is true but "domain" is empty. Any other entry
         * is accepted, with backupIP defaulting to "" and the two flags to false.
         */
        public static DomainPolicy parse(JSONObject policyObj) {
            if (policyObj == null) {
                return null;
            }
            String pattern = policyObj.optString("regular");
            if (TextUtils.isEmpty(pattern)) {
                return null;
            }

            DomainPolicy domainPolicy = new DomainPolicy();
            try {
                // The decoded bytes become the pattern in the platform default charset; a decoding
                // error leaves pattern null, which the next check rejects.
                domainPolicy.pattern = new String(Base64.decode(pattern, Base64.NO_WRAP));
            } catch (Throwable ignored) {
            }
            if (TextUtils.isEmpty(domainPolicy.pattern)) {
                return null;
            }

            // A domain is required only when acceleration is on, so a policy with enableAcc false
            // may keep an empty domain.
            domainPolicy.accEnabled = policyObj.optBoolean("enableAcc", false);
            domainPolicy.domain = policyObj.optString("domain");
            if (domainPolicy.accEnabled && TextUtils.isEmpty(domainPolicy.domain)) {
                return null;
            }

            domainPolicy.backupIp = policyObj.optString("backupIP", "");
            domainPolicy.antiHijack = policyObj.optBoolean("enableAntiHijack");
            domainPolicy.failOver = policyObj.optBoolean("enableFailOver");

            return domainPolicy;
        }
    }

    @ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
    public static final class BypassRule {
        public String domain;
        public boolean forceEnable = false;
        public String[] bypassIps;
        public int timeOutThreshold = 5;
        public int delayTimeThreshold = 10;


        /**
         * Requires a non-empty "domain" and at least one element in "bypassIps", otherwise returns
         * null. forceEnable keeps false when absent.
         */
        private static BypassRule parse(JSONObject obj) {
            if (obj == null) {
                return null;
            }
            BypassRule rule = new BypassRule();
            rule.domain = obj.optString("domain");
            rule.bypassIps = ValueUtils.toStringArray(obj.optJSONArray("bypassIps"));
            if (TextUtils.isEmpty(rule.domain)
                    || rule.bypassIps.length == 0) {
                return null;
            }
            rule.forceEnable = obj.optBoolean("forceEnable", rule.forceEnable);
            // optInt yields 0 for a missing key. The bounds 3 to 100 (and 5 to 60 below) go to
            // ValueUtils.clamp together with the current defaults of 5 and 10.
            rule.timeOutThreshold = ValueUtils.clamp(3, 100, obj.optInt("timeOutThreshold"), rule.timeOutThreshold);
            rule.delayTimeThreshold = ValueUtils.clamp(5, 60, obj.optInt("delayTimeThreshold"), rule.delayTimeThreshold);
            return rule;
        }
    }
}
