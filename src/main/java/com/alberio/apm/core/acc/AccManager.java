/*
 * Runs a native acceleration proxy and decides which URLs go through it. init loads the native
 * library, prepares a log directory and calls the native init, caching the result. applyConfig
 * turns policies into a serialized native config, starts the proxy on a small background executor
 * and keeps compiled host patterns. The native side calls back through onReport with the ports it
 * bound; after that, matchProxy returns an HTTP Proxy for matching hosts, and onNdkAbnormalExit
 * clears the binding. Network changes are passed to the native layer, and a leftover debug.log is
 * uploaded under a session id.
 */
package com.alberio.apm.core.acc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.alberio.apm.core.ApmLog;
import com.alberio.apm.core.async.AsyncExecutor;
import com.alberio.apm.core.config.ApmManager;
import com.alberio.apm.core.config2.DebugSwitch;
import com.alberio.apm.core.config2.MaspConfig;
import com.alberio.apm.core.engine.ReportEngine;
import com.alberio.apm.core.jni.AccNativeApi;
import com.alberio.apm.core.jni.AccNativeCallback;
import com.alberio.apm.core.jni.AccPbcConfig;
import com.alberio.apm.core.network.DnsUtil;
import com.alberio.apm.core.network2.NetworkMonitor;
import com.alberio.apm.core.network2.NetworkStateTracker;
import com.alberio.apm.core.report.MufKitReporter;
import com.alberio.apm.core.report.ReportInfo;
import com.alberio.apm.core.util.ConfigStore;
import com.alberio.muf.MUFEngine;
import com.alberio.muf.exception.KitNotRegisterException;
import com.alberio.muf.Utils;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * 管理native层的ACC代理，并将匹配的URL路由到其本地端口
 */
@ModuleAnnotation("")
public class AccManager implements NetworkMonitor.ConnectionObserver, AccNativeCallback {

    private static final String TAG = "";
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private static volatile AccManager instance;
    /**
     * Shared by all submitted native calls; created in init, so applyConfig and
     * onConnectionChanged need init to have run first.
     */
    private static ThreadPoolExecutor executor;
    /**
     * Extra resolver entries that buildServerList adds after the system ones; empty entries are
     * skipped.
     */
    static final String[] DNS_SERVERS = {"", "8.8.8.8", "", ""};

    private String accName;
    private Context appContext;
    private String bindIp;
    private int bindHttpPort;
    private int bindWebSocketPort;
    /**
     * Compiled host patterns, scanned in insertion order by matchProxy; each applyConfig call
     * appends, and stop swaps in a new list.
     */
    private LinkedList<ProxyRoute> proxyRules = new LinkedList<>();
    private Boolean debugMode = false;

    final Map<String, Long> timestamps = new ConcurrentHashMap<>();

    private AccManager() {
    }

    public static AccManager getInstance() {
        if (instance == null) {
            synchronized (AccManager.class) {
                if (instance == null) {
                    instance = new AccManager();
                }
            }
        }
        return instance;
    }

    private void putTimestamp(String key, Long time) {
        timestamps.put(key, time);
    }

    /**
     * Returns -1 when the key is absent or maps to null.
     */
    private long getTimestamp(String key) {
        if (timestamps.containsKey(key)) {
            Long value = timestamps.get(key);
            if (value != null) {
                return value;
            }
        }
        return -1L;
    }

    public final ProxyRoute matchUrl(URL url) {
        if (url == null) {
            return null;
        }
        return matchProxy(url.toString());
    }

    /**
     * Registers this object as the native callback before init, so onReport and onNdkAbnormalExit
     * can arrive; returns true only when the native init returns 0.
     */
    private boolean initNative(Context context, String libName) throws KitNotRegisterException {
        AccNativeApi.setCallback(this);
        // WARN stays as the level for any log level the switch does not list.
        AccPbcConfig.SeverityLevel severityLevel = AccPbcConfig.SeverityLevel.WARN;
        switch (MUFEngine.getLogLevel()) {
            case VERBOSE:
            case DEBUG:
                severityLevel = AccPbcConfig.SeverityLevel.INFO;
                break;
            case INFO:
                severityLevel = AccPbcConfig.SeverityLevel.NOTICE;
                break;
            case WARN:
                severityLevel = AccPbcConfig.SeverityLevel.WARN;
                break;
            case ERROR:
                severityLevel = AccPbcConfig.SeverityLevel.ERROR;
                break;
        }
        // Debug mode or the debug switch forces INFO, whatever the engine's log level is.
        if (debugMode || DebugSwitch.getInstance().enabled) {
            severityLevel = AccPbcConfig.SeverityLevel.INFO;
            ApmLog.i(TAG, "Acc Debug " + debugMode + " false " + DebugSwitch.getInstance().enabled);
        }

        // Must be set before setDebugMode, because reportDebugLog returns early while logDir is
        // empty.
        logDir = accDirectory.path;
        setDebugMode(debugMode);
        String privateCacheDir = context.getFilesDir().getAbsolutePath();
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only logged; the null manager is still passed to the native init.
        if (connectivityManager == null) {
            ApmLog.e(TAG, "connectivityManager is null");
        }
        int retId = AccNativeApi.init(severityLevel, logDir,
                ApmManager.getInstance().switches.thirdFlag, libName, privateCacheDir, connectivityManager);
        ApmLog.i(TAG, "" + severityLevel
                + "" + retId + "" + AccNativeApi.getVersion() + "" + AccNativeApi.getPackVersion() + "" + libName);
        return retId == 0;
    }

    private String logDir = "";

    /**
     * Swaps the stored session id: the previous value is read into persistedSessionId, and the
     * current one is saved only in debug mode, otherwise an empty value; if a previous id existed,
     * the leftover log is reported under it.
     */
    private void setDebugMode(boolean enabled) {
        ApmManager instance = ApmManager.getInstance();
        String sessionId = enabled ? ApmManager.getInstance().sessionId : "";
        instance.persistedSessionId = instance.getPrefStore().getString("sessionId");
        ConfigStore.Editor editor = instance.getPrefStore().editor;
        editor.putString("sessionId", sessionId);
        editor.apply();
        String persistedSessionId = instance.persistedSessionId;
        if (!TextUtils.isEmpty(persistedSessionId)) {
            reportDebugLog(persistedSessionId);
        }
    }

    /**
     * 10 MiB cap on how much of debug.log is read and reported.
     */
    public static final int MAX_LOG_SIZE = 10 * 1024 * 1024;

    public final void reportDebugLog(String sessionId) {
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(logDir)) {
            return;
        }
        File acclog = new File(logDir + "/debug.log");
        if (!acclog.exists() || acclog.isDirectory() || !acclog.canRead()) {
            return;
        }

        ApmLog.i(TAG, "report ACC Debug log : " + acclog.getAbsolutePath() + " " + sessionId);
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(acclog, "r");
            long length = raf.length();
            if (length == 0) {
                return;
            }

            long start = 0;
            // Only the tail is kept: a 12 MiB file (12582912 bytes) gives start = 12582912 -
            // 10485759 = 2097153, so the last 10485759 bytes are read; smaller files are read
            // whole.
            if (length > (MAX_LOG_SIZE - 1)) {
                start = length - (MAX_LOG_SIZE - 1);
            }
            // The cap keeps this under MAX_LOG_SIZE, so the int cast cannot overflow.
            int size = (int) (length - start);
            raf.seek(start);
            byte[] bytes = new byte[size];
            raf.read(bytes);
            String log = new String(bytes);
            ReportEngine.getInstance().reportWithSource(sessionId, new DebugLogSource(log));
            // Deleted after being handed to the report engine, so the same log is not reported
            // again; an IOException before this keeps the file.
            acclog.delete();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 上报数据
     */
    @ModuleAnnotation("")
    final static class DebugLogSource implements ReportInfo {
        final String content;

        DebugLogSource(String content) {
            this.content = content;
        }

        @Override
        public final MufKitReporter.ReportType getReportType() {
            return MufKitReporter.ReportType.ACC_DEBUG;
        }

        @Override
        public final String getName() {
            // The name carries the whole log content.
            return content;
        }
    }

    /**
     * Once initResult is set, later calls return the cached true or false without retrying;
     * synchronized so that two callers cannot both run the native init.
     */
    public final synchronized boolean init(Context context, boolean debug) {
        if (initResult != null) {
            return initResult;
        }
        appContext = context.getApplicationContext();
        debugMode = debug;

        if (executor == null) {
            // Two threads with an unbounded queue; allowCoreThreadTimeOut lets them exit after 60
            // ms idle.
            executor = AsyncExecutor.createPool(2, 2, 60L, TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>());
            executor.allowCoreThreadTimeOut(true);
        }

        // 写日志文件，需要确保可创建
        String path = LibraryLoader.getExternalCachePath(context);
        File outputDir = new File(path);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        // Must be set before initNative, which reads its path as the native log directory.
        accDirectory = new AccDirectory(path);

        try {
            if (TextUtils.isEmpty(accName)) {
                accName = getAccName(context);
            }
            boolean result = this.initNative(context, accName);
            initResult = result;
        } catch (Throwable th) {
            ApmLog.e(TAG, "ACC init error.", th);
            initResult = false;
        }
        return initResult;
    }

    private void prepareAccDirectory(Context context) {
        String path = LibraryLoader.getExternalCachePath(context);
        File outputDir = new File(path);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        accDirectory = new AccDirectory(path);
    }

    /**
     * Loads the library through LibraryLoader on first use and caches the name it returns.
     */
    public final String getAccName(Context context) throws Throwable {
        if (TextUtils.isEmpty(accName)) {
            accName = LibraryLoader.loadLibrary(context, "wsacc");
        }
        return accName;
    }

    private Boolean initResult;

    private AccDirectory accDirectory;

    /**
     * System DNS servers come first, then the fallback entries unless the debug switch is on, with
     * duplicates skipped; the list is collapsed into one string by join.
     */
    public static String buildServerList(Context context) {
        List<String> servers = new ArrayList<>();
        String[] arr = DnsUtil.getDnsServers(context);
        if (arr != null && arr.length > 0) {
            servers.addAll(Arrays.asList(arr));
        }
        if (!DebugSwitch.getInstance().enabled) {
            for (String server : DNS_SERVERS) {
                if (!TextUtils.isEmpty(server) && !servers.contains(server)) {
                    servers.add(server);
                }
            }
        }
        return join(servers, "");
    }

    /**
     * Puts the separator only between elements, e.g. ["a","b"] with "," gives "a,b"; while the
     * result so far is empty, the next element is not prefixed.
     */
    private static String join(List<String> strings, String chars) {
        String rs = "";
        for (String str : strings) {
            if (TextUtils.isEmpty(rs)) {
                rs = str;
            } else {
                rs += chars + str;
            }
        }
        return rs;
    }

    public final synchronized void applyConfig(
            MaspConfig.PolicyConfig config,
            List<MaspConfig.BypassEntry> proxyBypassEntry) {
        // A config with no policies leaves the native proxy and proxyRules untouched.
        if (config == null || config.policies == null || config.policies.size() == 0) {
            return;
        }
        AccPbcConfig.AccConfig accConfig = new AccPbcConfig.AccConfig();
        accConfig.setAppId(ApmManager.getInstance().appId);
        accConfig.setDeviceId(ApmManager.getInstance().getDeviceId());
        accConfig.setConnectTimeout(config.connectTimeout);
        accConfig.setIdleTimeout(config.idleTimeout);
        accConfig.setBackConnectTimeout(config.backConnectTimeout);
        accConfig.setBackIdleTimeout(config.backIdleTimeout);
        accConfig.setLiveCheckInterval(config.liveCheckInterval);
        accConfig.setLiveCheckMaxInterval(config.liveCheckMaxInterval);
        accConfig.setNetworkType(AccPbcConfig.NetworkType.forNumber(Utils.getCurNetwork(appContext)));
        accConfig.setServers(buildServerList(appContext));

        // Each policy goes into the native config and, if its pattern compiles, into proxyRules; a
        // bad regex is logged and skips only the Java-side rule.
        for (MaspConfig.DomainPolicy policy : config.policies) {
            AccPbcConfig.Policy policyConfig = new AccPbcConfig.Policy();
            policyConfig.setBackupIp(policy.backupIp);
            policyConfig.setAccEnabled(policy.accEnabled);
            policyConfig.setDomain(policy.domain);
            policyConfig.setPattern(policy.pattern);
            policyConfig.setAntiHijack(policy.antiHijack);
            policyConfig.setFailOver(policy.failOver);

            accConfig.addPolicy(policyConfig);

            try {
                proxyRules.add(new ProxyRoute(Pattern.compile(policy.pattern), policy));
            } catch (Exception e) {
                ApmLog.e(TAG, "compile regular [" + policy.pattern + "] error: " + e.getMessage(), e);
            }
        }

        if (proxyBypassEntry != null && proxyBypassEntry.size() > 0) {
            for (MaspConfig.BypassEntry bypassEntry : proxyBypassEntry) {
                AccPbcConfig.Bypass bypassConfig = new AccPbcConfig.Bypass();
                // Entries with no domain or no IPs are dropped rather than sent half-filled.
                if (bypassEntry != null && bypassEntry.ips != null && bypassEntry.ips.length != 0
                        && !TextUtils.isEmpty(bypassEntry.domain)) {
                    bypassConfig.setDomain(bypassEntry.domain);
                    bypassConfig.setEnabled(bypassEntry.enabled);
                    for (String ip : bypassEntry.ips) {
                        bypassConfig.addIp(ip);
                    }

                    accConfig.addBypass(bypassConfig);
                }
            }
        }

        AccPbcConfig.State pbcConfig = accConfig.build();
        // Serialized on the caller's thread; the native start runs on the executor, so the caller
        // does not wait on it.
        final byte[] confStringBytes = pbcConfig.toByteArray();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                int i = AccNativeApi.start(confStringBytes);
                if (i != 0) {
                    ApmLog.i(TAG, "Acc start -> " + i);
                }
            }
        });
    }

    private void startNative(final byte[] confBytes) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                int i = AccNativeApi.start(confBytes);
                if (i != 0) {
                    ApmLog.i(TAG, "Acc start -> " + i);
                }
            }
        });
    }

    /**
     * Rules are dropped at once, so matchProxy returns null right away, while the native stop runs
     * later on the executor; the bound ports are not cleared here.
     */
    public final synchronized void stop() {
        proxyRules = new LinkedList<>();

        if (executor != null) {
            executor.submit(new Runnable() {
                                @Override
                                public void run() {
                                    int ret = AccNativeApi.stop();
                                    ApmLog.i(TAG, "" + ret);
                                }
                            }
            );
        }
    }


    /**
     * True when the port equals either bound port and the ip equals bindIp; false before onReport
     * has set bindIp.
     */
    public final boolean matchesBinding(String ip, int port) {
        if (TextUtils.isEmpty(ip) || port <= 0 || bindIp == null) {
            return false;
        }
        if (bindHttpPort == port || bindWebSocketPort == port) {
            if (bindIp.equals(ip)) {
                return true;
            }
            // Pairs with the localhost mapping in onReport, so a caller passing localhost still
            // matches.
            if ("localhost".equalsIgnoreCase(ip) && "".equals(bindIp)) {
                return true;
            }
        }
        return false;
    }


    public final synchronized ProxyRoute matchProxy(String url) {
        if (url == null || proxyRules.isEmpty()) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (TextUtils.isEmpty(scheme)) {
            return null;
        }
        final String lowerCase = scheme.toLowerCase();
        // Below API 17, https is never routed through the proxy.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 && (schemeHttps.equals(lowerCase) || "".equals(lowerCase))) {
            return null;
        }

        int port;
        // http and https both use the HTTP port; other schemes either use the WebSocket port or
        // get no route.
        if (lowerCase.equals(schemeHttp) || lowerCase.equals(schemeHttps)) {
            port = bindHttpPort;
        } else if (lowerCase.equals("") || lowerCase.equals("")) {
            port = bindWebSocketPort;
        } else {
            return null;
        }

        // No route until onReport has delivered an address and a positive port.
        if (TextUtils.isEmpty(bindIp) || port <= 0) {
            return null;
        }

        // The first rule whose pattern matches the whole host wins; the result pairs an HTTP proxy
        // at the bound address with that rule's policy.
        for (ProxyRoute rule : proxyRules) {
            if (rule.pattern != null && rule.pattern.matcher(uri.getHost()).matches()) {
                return new ProxyRoute(
                        new Proxy(Proxy.Type.HTTP, new InetSocketAddress(bindIp, port)), rule.config);
            }
        }
        return null;
    }

    private static final String schemeHttp = "http";
    private static final String schemeHttps = "https";

    @Override
    public final void onConnectionChanged(NetworkStateTracker.ConnectionType newConnectionType) {
        ApmLog.i(TAG, "onConnectionTypeChanged" + "\uff1a " + newConnectionType);
        executor.submit(new Runnable() {
                            @Override
                            public void run() {
                                if (appContext != null) {
                                    int newNetValue = Utils.getCurNetwork(appContext);
                                    String serverList = buildServerList(appContext);
                                    int ret = AccNativeApi.notifyNetworkChange(newNetValue, serverList);
                                    ApmLog.i(TAG, "Acc AccNativeApi" +
                                            ".notifyNetworkChange, netType: " + newNetValue + "" + ret + ", server:" + serverList);
                                }
                            }
                        }
        );
    }

    @Override
    public final void onNdkAbnormalExit(int crashCount) {
        // Clearing the binding makes matchProxy and matchesBinding stop routing at once.
        bindIp = null;
        bindHttpPort = 0;
        bindWebSocketPort = 0;
        if (appContext != null) {
            NetworkMonitor.instance.removeObserver(this);
        }
        // On the third reported crash the proxy is stopped and its rules dropped.
        if (crashCount == 3) {
            stop();
        }
        // Any nonzero crash count uploads the native debug log under the current session id.
        if (crashCount != 0) {
            reportDebugLog(ApmManager.getInstance().sessionId);
        }
        ApmLog.i(TAG, "ACC abnormal exit");
    }

    // native层启动Proxy监听，其用户收到端口时，会回调这里
    @Override
    public final void onReport(String ip, int httpPort, int webSocketPort) {
        ApmLog.i(TAG, "ACC start success: bindIp=" + ip + ", bindHttpPort=" + httpPort + ", bindWebSocketPort=" + webSocketPort);
        String finalIp = ip;
        // localhost is stored in its normalized form, which matchesBinding maps back when a caller
        // passes localhost.
        if ("localhost".equalsIgnoreCase(ip)) {
            finalIp = "";
        }

        bindIp = finalIp;
        bindHttpPort = httpPort;
        bindWebSocketPort = webSocketPort;
        // Network-change updates start only once the proxy is bound, and onNdkAbnormalExit removes
        // this observer again.
        if (appContext != null) {
            NetworkMonitor.getInstance(appContext).addObserver(this);
        }
    }

}
