/*
 * Process-wide singleton holding APM configuration and runtime state: application, options,
 * credentials, custom id and info, feature switches, and lazily built collectors and preference
 * store. Callers fill it through setters. setApplication must come before initNetwork, the
 * collector getters and getPrefStore, because all of them build objects from the application.
 * Events go to a listener that is held weakly. signRequest derives a request signature from a
 * timestamp and appId. SwitchConfig turns a digit string into per-feature flags.
 */
package com.alberio.apm.core.config;

import android.app.Application;
import android.text.TextUtils;

import com.alberio.apm.core.ApmLog;
import com.alberio.apm.core.ApmOption;
import com.alberio.apm.core.WsApm;
import com.alberio.apm.core.report.AppInformation;
import com.alberio.apm.core.report.DeviceInformation;
import com.alberio.apm.core.util.ConfigStore;
import com.alberio.muf.auth.HashUtils;
import com.alberio.apm.core.util.NetworkUtils;
import com.alberio.apm.core.util.ProcessUtils;
import com.alberio.apm.core.util.ReflectionFallbackUtils;
import com.alberio.muf.MUFEngine;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

@ModuleAnnotation("")
public final class ApmManager {

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static ApmManager INSTANCE = new ApmManager();

    public Application application;
    public ApmOption apmOption;
    public WsApm.ApmLogType logType = WsApm.ApmLogType.ANDROID;
    /**
     * Held weakly so the manager does not keep the listener alive; once it is collected,
     * notifyEvent and notifyError drop events silently.
     */
    public WeakReference<WsApm.EventListener> eventListenerRef = new WeakReference<>(null);
    private boolean initialized = false;
    public String appId;
    public String appKey;
    public String customId = ApmConstants.DEFAULT_TEXT;
    public String customInfo = ApmConstants.DEFAULT_TEXT;
    public final SwitchConfig switches = new SwitchConfig();
    public String persistedSessionId;
    public boolean debugMode = false;

    /**
     * Read once, when the singleton is constructed during class loading.
     */
    public final String sessionId = MUFEngine.getSessionId();

    private ApmManager() {
    }

    public static ApmManager getInstance() {
        return INSTANCE;
    }

    /**
     * 签名
     */
    public final String signRequest(long timestamp) {
        // The text is the timestamp in decimal, then the decoded constant, then appId, and it is
        // passed to HashUtils.md5String.
        String signText = timestamp + ApmConstants.DECODED_SECOND + appId;
        return HashUtils.md5String(signText);
    }

    public final void notifyEvent(int eventCode) {
        WsApm.EventListener listener = eventListenerRef.get();
        if (listener != null) {
            Map<String, Object> map = new HashMap<>(1);
            // errorCode 0 marks a plain event; notifyError carries a real code plus a description.
            map.put("errorCode", 0);
            listener.onEvent(eventCode, map);
        }
    }

    public final void notifyError(int eventCode, int errorCode, String description) {
        WsApm.EventListener listener = eventListenerRef.get();
        if (listener != null) {
            Map<String, Object> map = new HashMap<>(2);
            map.put("errorCode", errorCode);
            map.put("description", description);
            listener.onEvent(eventCode, map);
        }
    }

    private void dispatchEvent(int eventCode, Map<String, Object> extra) {
        WsApm.EventListener listener = eventListenerRef.get();
        if (listener != null)
            listener.onEvent(eventCode, extra);
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public void setApmOption(ApmOption apmOption) {
        // Only the first call takes effect and later calls just log. A null argument on that first
        // call installs a default ApmOption.
        if (this.apmOption != null) {
            ApmLog.e(ApmConstants.EMPTY_STRING, "unable to reset apm option.");
        } else {
            this.apmOption = (apmOption != null) ? apmOption : new ApmOption();
        }
    }

    private void setLogType(WsApm.ApmLogType logType) {
        this.logType = logType;
    }

    public void setEventListener(WsApm.EventListener listener) {
        this.eventListenerRef = new WeakReference<>(listener);
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public final synchronized void initNetwork(String applicationId) {
        // Always replaces any existing collector with a fresh one. The suffix is overridden only
        // for a non-empty id. It locks on this, like the lazy getters.
        networkCollector = new AppInformation(application);
        if (!TextUtils.isEmpty(applicationId)) {
            networkCollector.suffix = applicationId;
        }
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    private String refreshSessionId(String sessionId) {
        // Returns the id stored by the previous run and saves the given one in its place, so the
        // caller gets the last session's id.
        persistedSessionId = getPrefStore().getString("sessionId");
        ConfigStore.Editor editor = getPrefStore().editor;
        editor.putString("sessionId", sessionId);
        editor.apply();
        return persistedSessionId;
    }

    public final AppInformation getNetworkCollector() {
        // Lazily created under the instance lock; the outer check skips locking once the collector
        // exists.
        if (networkCollector == null) {
            synchronized (this) {
                if (networkCollector == null)
                    networkCollector = new AppInformation(application);
            }
        }

        return networkCollector;
    }

    public final DeviceInformation getDataCollector() {
        if (dataCollector == null) {
            synchronized (this) {
                if (dataCollector == null)
                    dataCollector = new DeviceInformation(application);
            }
        }

        return dataCollector;
    }

    public final String getDeviceId() {
        // Falls back to "unknown" until setApplication has been called.
        return this.application != null ? NetworkUtils.getNetworkName(application) : "unknown";
    }

    public final ConfigStore getPrefStore() {
        if (prefStore == null) {
            // Built on first use; the store name combines the current process name with a
            // constant, so different process names get different stores.
            String processName = ProcessUtils.getProcessName(application);

            ConfigStore.Builder builder = new ConfigStore.Builder(application);
            builder.key = ApmConstants.DECODED_FIRST;
            builder.processName = processName + ApmConstants.EMPTY_STRING;

            prefStore = builder.build();
        }

        return prefStore;
    }

    private String getAppId() {
        return appId;
    }

    private String getAppKey() {
        return appKey;
    }

    private Application getApplication() {
        return application;
    }

    private WsApm.ApmLogType getLogType() {
        return logType;
    }

    private SwitchConfig getSwitches() {
        return switches;
    }

    private String getSessionId() {
        return sessionId;
    }

    private ApmOption getApmOption() {
        return apmOption;
    }

    public boolean isInitialized() {
        return initialized;
    }

    private String getCustomId() {
        return customId;
    }

    private String getCustomInfo() {
        return customInfo;
    }

    private void applyCustomId(String customId) {
        // Null or empty ids are normalised to the EMPTY_STRING constant before being stored and
        // forwarded.
        this.customId = TextUtils.isEmpty(customId) ? ApmConstants.EMPTY_STRING : customId;
        try {
            // Forwarded to MUFEngine.setCustomId by reflection; if that fails, the error is logged
            // and the local value stays set.
            ReflectionFallbackUtils.invokeStatic(MUFEngine.class, "setCustomId", new Object[]{this.customId},
                    new Class[]{String.class});
        } catch (Exception e) {
            e.printStackTrace();
            ApmLog.e("ERROR", "setCustomId error: " + e.getMessage());
        }
    }

    private void applyCustomInfo(String customInfo) {
        this.customInfo = TextUtils.isEmpty(customInfo) ? ApmConstants.EMPTY_STRING : customInfo;
        try {
            // Same reflective forwarding as applyCustomId; a failure is logged and customInfo
            // keeps the new value.
            ReflectionFallbackUtils.invokeStatic(MUFEngine.class, "setCustomInfo",
                    new Object[]{this.customInfo}, new Class[]{String.class});
        } catch (Exception e) {
            e.printStackTrace();
            ApmLog.e("ERROR", "setCustomInfo error: " + e.getMessage());
        }
    }

    private AppInformation networkCollector;

    private DeviceInformation dataCollector;

    private ConfigStore prefStore;

    /**
     * Feature flags where character i of the server string controls flag i; index 0 drives both
     * masterEnabled and networkEnabled.
     */
    @ModuleAnnotation("")
    public static final class SwitchConfig {
        /**
         * All flags start false and stay false until parseSwitches runs and applies the per-index
         * defaults.
         */
        public boolean networkEnabled = false;
        public boolean crashEnabled = false;
        public boolean sampleEnabled = false;
        public boolean dnsEnabled = false;
        public boolean webViewEnabled = false;
        public boolean masterEnabled = false;
        //第6到第8位默认为false，其他默认为true
        public boolean thirdFlag = false;
        public boolean ipDispatchEnabled = false;
        public boolean nextStartupFlag = false;
        public boolean webSocketEnabled = false;

        /**
         * Null or empty input, or a string too short to reach the index, gives the default.
         * Otherwise a default-true flag turns off only on an explicit '0', and a default-false
         * flag turns on only on an explicit '1'.
         */
        private static boolean parseSwitch(String switchesString, int index, boolean defaultValue) {
            int len = (switchesString != null) ? switchesString.length() : 0;
            if (len == 0) {
                return defaultValue;
            }
            if (defaultValue) {
                // Example "10": index 1 reads '0' and gives false; index 2 is past the end and
                // gives true.
                return (len < index + 1) || ('0' != switchesString.charAt(index));
            } else {
                // Example "10" at index 5: length 2 is below 6, so the result is false.
                return (len >= index + 1) && ('1' == switchesString.charAt(index));
            }
        }

        private void logSwitches() {
            ApmLog.print(ApmConstants.EMPTY_STRING, "APM Network switch is " + networkEnabled);
            ApmLog.print(ApmConstants.EMPTY_STRING, "APM Crash switch is " + crashEnabled);
            ApmLog.print(ApmConstants.EMPTY_STRING, "" + sampleEnabled);
            ApmLog.print(ApmConstants.EMPTY_STRING, "APM DNS switch is " + dnsEnabled);
            ApmLog.print(ApmConstants.EMPTY_STRING, "APM WebView switch is " + webViewEnabled);
            ApmLog.print(ApmConstants.EMPTY_STRING, "APM IpDispatch switch is " + ipDispatchEnabled);
            ApmLog.print(ApmConstants.EMPTY_STRING, "" + nextStartupFlag + " ,  take effect at next startup.");
            ApmLog.print(ApmConstants.EMPTY_STRING, "APM WebSocket switch is " + webSocketEnabled);
        }

        /**
         * Unlike parseSwitches this also clears masterEnabled directly, turning every feature off
         * until the next parse.
         */
        public final void disableAll() {
            masterEnabled = false;
            networkEnabled = false;
            crashEnabled = false;
            sampleEnabled = false;
            dnsEnabled = false;
            webViewEnabled = false;
            thirdFlag = false;
            ipDispatchEnabled = false;
            nextStartupFlag = false;
            webSocketEnabled = false;
        }

        /**
         * 解析开关
         *
         * @param switchesString 开关字符串
         */
        public final void parseSwitches(String switchesString) {
            int len = (switchesString != null) ? switchesString.length() : 0;
            // Example "1111": indices 0 to 3 are true, indices 4 and 8 are true by default, and
            // indices 5 to 7 are false.
            this.masterEnabled = this.networkEnabled = parseSwitch(switchesString, 0, true);
            this.crashEnabled = parseSwitch(switchesString, 1, true);
            this.sampleEnabled = parseSwitch(switchesString, 2, true);
            this.dnsEnabled = parseSwitch(switchesString, 3, true);
            this.webViewEnabled = parseSwitch(switchesString, 4, true);
            this.thirdFlag = parseSwitch(switchesString, 5, false);
            this.ipDispatchEnabled = parseSwitch(switchesString, 6, false);
            this.nextStartupFlag = parseSwitch(switchesString, 7, false);
            this.webSocketEnabled = parseSwitch(switchesString, 8, true);
        }
    }
}
