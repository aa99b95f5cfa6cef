/*
 * Builds the JSON configuration for the native ACC library. Policy and Bypass each fill their own
 * JSONObject, and AccConfig collects the scalar settings and appends policies and bypasses to
 * arrays. build places those arrays under "policy" and "bypass" and freezes the whole object as
 * text in a State. JSON errors in the setters are swallowed, so a failing setter simply leaves its
 * key out.
 */
package com.alberio.apm.core.jni;

import com.alberio.muf.plugin.ModuleAnnotation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Configuration handed to the native ACC library: the AccConfig built by AccManager becomes a
 * State whose bytes AccNativeApi.start takes.
 */
@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class AccPbcConfig {
    private AccPbcConfig() {
    }

    @ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
    public enum SeverityLevel {
        INFO, NOTICE, WARN, ERROR
    }

    /**
     * Numbered like Utils.getCurNetwork: 0 none, 1 wifi, 2 to 5 the mobile generation; other
     * numbers are UNKNOWN.
     */
    @ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
    public enum NetworkType {
        NONE, WIFI, MOBILE_2G, MOBILE_3G, MOBILE_4G, MOBILE_5G, UNKNOWN;

        public static NetworkType forNumber(int number) {
            // Mapping is by position, so the order of the constants must not change; for example 4
            // gives MOBILE_4G, and 9 or -1 gives UNKNOWN.
            return number >= 0 && number < UNKNOWN.ordinal() ? values()[number] : UNKNOWN;
        }
    }

    @ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
    public static final class Policy {
        final JSONObject json = new JSONObject();

        private Policy put(String key, Object value) {
            try {
                // With org.json, a null value removes the key rather than storing JSON null, so
                // setBackupIp(null) leaves backupIp out.
                json.put(key, value);
            } catch (JSONException ignore) {
            }
            return this;
        }

        public Policy setBackupIp(String ip) {
            return put("backupIp", ip);
        }

        public Policy setAccEnabled(boolean enabled) {
            return put("enableAcc", enabled);
        }

        public Policy setDomain(String domain) {
            return put("domain", domain);
        }

        public Policy setPattern(String pattern) {
            return put("regular", pattern);
        }

        public Policy setAntiHijack(boolean antiHijack) {
            return put("enableAntiHijack", antiHijack);
        }

        public Policy setFailOver(boolean failOver) {
            return put("enableFailOver", failOver);
        }
    }

    @ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
    public static final class Bypass {
        final JSONObject json = new JSONObject();
        /**
         * Held apart from json until AccConfig.addBypass puts this same array under "ips", so
         * addresses added later still show up; a Bypass never passed to addBypass has no "ips"
         * key.
         */
        private final JSONArray ips = new JSONArray();

        public Bypass setDomain(String domain) {
            try {
                json.put("domain", domain);
            } catch (JSONException ignore) {
            }
            return this;
        }

        public Bypass setEnabled(boolean enabled) {
            try {
                json.put("enabled", enabled);
            } catch (JSONException ignore) {
            }
            return this;
        }

        public Bypass addIp(String ip) {
            ips.put(ip);
            return this;
        }
    }

    @ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
    public static final class AccConfig {
        private final JSONObject json = new JSONObject();
        private final JSONArray policies = new JSONArray();
        private final JSONArray bypasses = new JSONArray();

        private AccConfig put(String key, Object value) {
            try {
                json.put(key, value);
            } catch (JSONException ignore) {
            }
            return this;
        }

        public AccConfig setAppId(String appId) {
            return put("appId", appId);
        }

        public AccConfig setDeviceId(String deviceId) {
            return put("deviceId", deviceId);
        }

        public AccConfig setConnectTimeout(int timeout) {
            return put("connectTimeOut", timeout);
        }

        public AccConfig setIdleTimeout(int timeout) {
            return put("idleTimeOut", timeout);
        }

        public AccConfig setBackConnectTimeout(int timeout) {
            return put("backConnectTimeOut", timeout);
        }

        public AccConfig setBackIdleTimeout(int timeout) {
            return put("backIdleTimeOut", timeout);
        }

        /**
         * A NaN or infinite interval makes JSONObject.put throw, which put swallows, so the key is
         * left out.
         */
        public AccConfig setLiveCheckInterval(double interval) {
            return put("liveCheckInterval", interval);
        }

        public AccConfig setLiveCheckMaxInterval(double interval) {
            return put("liveCheckMaxInterval", interval);
        }

        public AccConfig setNetworkType(NetworkType type) {
            // Stored as the ordinal, which forNumber maps back; a null type throws
            // NullPointerException here.
            return put("networkType", type.ordinal());
        }

        public AccConfig setServers(String servers) {
            return put("servers", servers);
        }

        public AccConfig addPolicy(Policy policy) {
            policies.put(policy.json);
            return this;
        }

        public AccConfig addBypass(Bypass bypass) {
            try {
                // Adding the same Bypass twice appends its object twice.
                bypass.json.put("ips", bypass.ips);
            } catch (JSONException ignore) {
            }
            bypasses.put(bypass.json);
            return this;
        }

        /**
         * build can run more than once and re-puts the same arrays each time. Each State holds a
         * string snapshot, so later additions reach only the next State.
         */
        public State build() {
            put("policy", policies);
            put("bypass", bypasses);
            return new State(json.toString());
        }
    }

    @ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
    public static final class State {
        private final String text;

        State(String text) {
            this.text = text;
        }

        public byte[] toByteArray() {
            // Encodes the text as UTF-8 for the native side; each call returns a new array.
            return text.getBytes(StandardCharsets.UTF_8);
        }
    }
}
