/*
 * Holds the process-wide SDK engine: a single instance, reached through static methods, that owns
 * the application context, the auth result, the table of registered kits and the user data store.
 * initEngine sets up storage paths, user data and log levels, then, once per engine, starts
 * background logging and activity hooks, the router, the auth controller and a one-second update
 * scheduler. setAppKey stores the key pair and starts an auth check thread. handleAuthResult
 * records the first result it gets, applies it to log settings and broadcasts it to kits.
 * registerKit builds and indexes a kit, and replays the stored result to kits that register late.
 * Many static accessors log an error and return null, false or nothing while instance is unset.
 */
package com.alberio.muf.auth;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alberio.muf.MUFKit;
import com.alberio.muf.MUFKitConfig;
import com.alberio.muf.MUFLogLevel;
import com.alberio.muf.Utils;
import com.alberio.muf.authconfig.AuthResult;
import com.alberio.muf.log.LogFacade;
import com.alberio.muf.misc.DeviceId;
import com.alberio.muf.plugin.ModuleAnnotation;
import com.alberio.muf.plugin.PluginHelper;
import com.alberio.muf.thread.NamedThreadFactory;
import com.alberio.muf.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 内核管理中心
 */
@ModuleAnnotation("667cf44fb201e4b616bf5a6a3fe5060202c1102c")
public class KitEngine {

    /**
     * Captured when the class is loaded, so it marks when the SDK classes started in this process,
     * not when initEngine ran.
     */
    private static final long startTime = System.currentTimeMillis();

    /**
     * Shared engine read by the static accessors; volatile so a write from one thread is visible
     * to readers on others.
     */
    protected static volatile KitEngine instance;

    /**
     * An empty string means unset, and getUuid then falls back to the device id.
     */
    protected static AtomicReference<String> uuid = new AtomicReference<>("");
    protected static AtomicReference<String> customId = new AtomicReference<>("");
    protected static AtomicReference<String> customInfo = new AtomicReference<>("");


    public static final AtomicBoolean isCrashed = new AtomicBoolean(false);
    /**
     * Generated once per process at class load as an upper-cased random UUID, so every
     * getSessionId call returns the same value.
     */
    private static final String sessionId = UUID.randomUUID().toString().toUpperCase();
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Keyed by the kit class's simple name; filled by registerKit and read by getKitArrayStr and
     * getKitVersion.
     */
    private final Map<String, KitInfo> kitData = new ConcurrentHashMap<>();
    /**
     * Non-null only while registerKit is creating a kit, so isContainsKit and getKitClsList called
     * during that construction already see the class.
     */
    private final AtomicReference<Class<? extends MUFKit>> pendingKitClass = new AtomicReference<>();

    private final AtomicReference<UserDataStore> userData = new AtomicReference<>();
    private final AtomicReference<AuthResult> authResponse = new AtomicReference<>();
    /**
     * authed records that a result has arrived, and reauth2 clears it; authSuccess records whether
     * that result's code was 0 or 1.
     */
    private final AtomicBoolean authed = new AtomicBoolean(false);
    private final AtomicBoolean authSuccess = new AtomicBoolean(false);

    /**
     * 是日志等级是否被固定，固定则无法被log更新修改
     */
    protected AtomicBoolean logLevelFixed = new AtomicBoolean(false);
    protected volatile MUFLogLevel logLevel = MUFLogLevel.DEBUG;
    /**
     * Empty until setAppKey; setAppKey only accepts a pair while both are still empty, and reauth2
     * refuses to run unless both are set.
     */
    AtomicReference<String> appKey = new AtomicReference<>("");
    AtomicReference<String> appSecret = new AtomicReference<>("");

    private final Context appContext;

    /**
     * Set true when setAppKey starts the auth thread; nothing in this class resets it.
     */
    AtomicBoolean authUpdating = new AtomicBoolean(false);

    public KitEngine(Context context) {
        // Keeps the application context rather than the passed one, so the engine does not hold on
        // to a caller's Activity.
        appContext = context.getApplicationContext();
    }

    static AuthResult getAuthResponse() {
        if (instance == null || instance.appContext == null) {
            Log.e("MUF", "please register kit first");
            return null;
        }
        return instance.authResponse.get();
    }

    static void handleAuthResult(AuthResult result) {
        if (instance == null) {
            Log.e("MUF", "please register kit first");
            return;
        }
        if (instance.authed.get()) {//认证过一次就算了
            return;
        }
        instance.authed.set(true);
        instance.authResponse.set(result);
        // Codes 0 and 1 both count as success; any other code is stored as a failure but is still
        // broadcast below.
        instance.authSuccess.set(result.code == 0 || result.code == 1);

        // Log settings are applied only when the result carries both a config and its log section.
        if (result.config != null && result.config.log != null) {
            Constants.secondaryFlag.set(result.config.debug);
            // Enum valueOf throws IllegalArgumentException if the server sends a name that is not
            // a MUFLogLevel constant.
            Constants.fileLogLevel.set(MUFLogLevel.valueOf(result.config.log.debugLogLevel));
            // With a fixed log level only the file-side flag and level follow the server; the
            // console-side flag and level keep their values.
            if (!instance.logLevelFixed.get()) {
                Constants.primaryFlag.set(Constants.secondaryFlag.get());
                Constants.consoleLogLevel.set(Constants.fileLogLevel.get());
            }
            LogFacade.logForever("log limit " + Constants.consoleLogLevel.get());
            Constants.logLevelCode = result.config.log.maxFileCount;
            Constants.uploadUrl = result.config.log.address;
        }

        // Broadcast runs for the first result even without a config; kits that register afterwards
        // get the same result through registerKit.
        KitManager.getInstance().broadcastAuth(result);
    }

    static boolean addDataInternal(HashMap<String, Object> data, String eventType) {
        if (instance == null) {
            Log.e("MUF", "please register kit first");
            return false;
        }
        // Forwards the fixed-log-level flag to the controller together with the event.
        return AuthController.getInstance().addEvent(instance.logLevelFixed.get(), data, eventType);
    }

    public static boolean addDataToReport(HashMap<String, Object> data) {
        // Passes a null event type on unchanged.
        return addDataInternal(data, null);
    }

    public static boolean addDataToReport(String dataId, String xid, String type, String data, boolean report, boolean urgent) {
        // with a fixed log level, the SDK's own debug and access records are not reported
        if (instance.logLevelFixed.get() && ("muf-debug".equals(type) || "muf-access".equals(type))) {
            return false;
        }
        return AuthController.getInstance().addToReport(dataId, xid, type, data, report, urgent, getContext());
    }

    public static void addToDelete(String dataId) {
        addToDelete(dataId, "");
    }

    public static void addToDelete(String dataId, String xid) {
        if (instance == null) {
            Log.e("MUF", "please register kit first");
            return;
        }
        AuthController.getInstance().addToDelete(dataId, xid);
    }

    private void checkPermissions(Context context) {
        List<String> exceptions = new ArrayList<>();

        // Each required permission that is not granted adds one warning line; nothing is logged
        // when all are granted.
        for (final String permission : Constants.requiredPermissions) {
            if (!Utils.checkPermission(context, permission)) {
                exceptions.add("缺少权限：" + permission + " 如不需要，请忽略。");
            }
        }
        if (exceptions.size() > 0) {
            LogFacade.logWarningList("PermissionInfo", exceptions);
        }
    }


    public static Context getContext() {
        if (instance == null || instance.appContext == null) {
            Log.e("MUF", "please register kit first");
            return null;
        }
        return instance.appContext;
    }

    public static String getCustomId() {
        return customId.get();
    }

    public static String getCustomInfo() {
        return customInfo.get();
    }

    public static <T extends MUFKit> T getKit(Class<T> cls) {
        if (cls == null) {
            return null;
        }
        if (instance == null || instance.appContext == null) {
            Log.e("MUF", "please register kit first");
            return null;
        }
        return KitManager.getInstance().getKit(cls);
    }

    public static <T extends MUFKit> T getKit(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        if (instance == null || instance.appContext == null) {
            Log.e("MUF", "please register kit first");
            return null;
        }
        return KitManager.getInstance().getKit(name);
    }

    public static String getKitArrayStr() {
        // Builds name:version pairs joined by commas, e.g. kits A 1.0 and B 2.0 give "A:1.0,B:2.0"
        // in the map's iteration order; returns an empty string when there are no kits or no
        // instance.
        final Map<String, KitInfo> kitData = getKitData();
        final StringBuilder kitStr = new StringBuilder();
        if (kitData != null) {
            for (final Map.Entry<String, KitInfo> entry : kitData.entrySet()) {
                final KitInfo entryValue = entry.getValue();
                kitStr.append(",").append(entryValue.name).append(":").append(entryValue.version);
            }
            if (kitData.size() > 0) {
                // Each pair is prefixed with a comma, so deleting index 0 removes the leading one;
                // the size check matters because deleteCharAt(0) throws on an empty builder.
                kitStr.deleteCharAt(0);
            }
        }
        return kitStr.toString();
    }

    public static List<Class<? extends MUFKit>> getKitClsList() {
        if (instance == null) {
            Log.e("MUF", "please register kit first");
            return null;
        }
        // Copies the manager's classes into a new ArrayList, so adding the pending class below
        // does not alter the manager's collection.
        final List<Class<? extends MUFKit>> kitClsList = new ArrayList<>(KitManager.getInstance().getKitClasses());
        // Adds the class that registerKit is still creating.
        if (instance.pendingKitClass.get() != null) {
            kitClsList.add(instance.pendingKitClass.get());
        }
        return kitClsList;
    }

    public static Map<String, KitInfo> getKitData() {
        if (instance == null) {
            Log.e("MUF", "please register kit first");
            return null;
        }
        // Returns the live concurrent map rather than a copy, so callers see later registrations.
        return instance.kitData;
    }

    public static String getKitVersion(String name) {
        if (TextUtils.isEmpty(name)) {
            return "unknown";
        }
        // Two reserved names are answered without the kit table: the SDK itself and the host app.
        if ("MUF".equals(name)) {
            return "2.8.2";
        }
        if ("APP".equals(name)) {
            try {
                // If either lookup raises a NullPointerException, the catch retries with an
                // Application found by reflection and finally returns "unknown".
                return Utils.getAppVersion(Utils.requireNonNull(KitEngine.getContext()));
            } catch (NullPointerException ex) {
                ex.printStackTrace();
                try {
                    return Utils.getAppVersion(Utils.requireNonNull(Utils.getApplicationByReflection()));
                } catch (NullPointerException ex2) {
                    ex2.printStackTrace();
                    return "unknown";
                }
            }
        }
        final Map<String, KitInfo> kitData = getKitData();
        if (kitData != null && kitData.containsKey(name)) {
            final KitInfo kitInfo = kitData.get(name);
            if (kitInfo != null) {
                return kitInfo.version;
            }
        }
        return "unknown";
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static long getStartTime() {
        return startTime;
    }

    public static UserDataStore getUserData() {
        if (instance == null || instance.appContext == null) {
            Log.e("MUF", "please register kit first");
            return null;
        }
        return instance.userData.get();
    }

    public static String getUuid(final Context context) {
        // A uuid set elsewhere takes priority; otherwise the device GUID is read on each call,
        // with "unknown" as its default.
        if (!TextUtils.isEmpty(uuid.get())) {
            return uuid.get();
        }
        return DeviceId.getGuid(context, "unknown");
    }


    public static boolean isAuth() {
        if (instance == null) {
            return false;
        }
        // True once any auth result has been handled, whatever its code; reauth2 clears it.
        return instance.authed.get();
    }

    public static boolean isContainsKit(Class<? extends MUFKit> cls) {
        return cls != null && instance != null &&
                instance.appContext != null &&
                (KitManager.getInstance().isContainsKit(cls) ||
                        instance.pendingKitClass.get() == cls);
    }

    /**
     * Matches a kit the manager knows by that name, or the class being created, whose fully
     * qualified getName is compared against the name.
     */
    public static boolean isContainsKit(final String name) {
        return instance != null && instance.appContext != null &&
                (KitManager.getInstance().hasKitWithName(name) ||
                        (instance.pendingKitClass.get() != null &&
                                instance.pendingKitClass.get().getName().contentEquals(name)));
    }

    /**
     * Needs both the instance and its context, while isInit below needs only the instance.
     */
    public static boolean isEnable() {
        return instance != null && instance.appContext != null;
    }

    public static boolean isInit() {
        return instance != null;
    }

    static String getMarker() {
        if (startTime >= 0) {
            return "xDx";
        }
        return "aEex";
    }

    private void startScheduler() {
        // One named thread runs UpdateTask at once and then every second; at a fixed rate, a run
        // that overruns delays the next run instead of overlapping it.
        final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1, new NamedThreadFactory("MUF-Schedule"));
        executor.scheduleAtFixedRate(new UpdateTask(), 0, 1, TimeUnit.SECONDS);
    }

    private void logPackageInfo() {
        final List<Object> logs = new ArrayList<>();
        logs.add("GIT_SHA 97b6c6e");
        logs.add("BUILD_TIME 2110181703");
        logs.add("BUILD_TYPE release");
        logs.add("VERSION_NAME 2.8.2");
        LogFacade.logInfoList("PackageInfo", logs);
    }

    private void logDeviceInfo() {
        final List<String> logs = new ArrayList<>();
        // SUPPORTED_ABIS exists from API 21, and index 0 is the preferred ABI; older devices fall
        // back to the single CPU_ABI field.
        if (Build.VERSION.SDK_INT >= 21) {
            logs.add("CPU " + Build.SUPPORTED_ABIS[0]);
        } else {
            logs.add("CPU " + Build.CPU_ABI);
        }
        logs.add("BOARD " + Build.BOARD);
        logs.add("DEVICE " + Build.DEVICE);
        logs.add("MANUFACTURER " + Build.MANUFACTURER);
        logs.add("MODEL " + Build.MODEL);
        logs.add("BRAND " + Build.BRAND);
        logs.add("VERSION " + Build.VERSION.RELEASE);
        LogFacade.logInDebug("DeviceInfo", logs);
    }


    /**
     * Returns 0 on success, -2 if the class is already registered, and -1 for a null class or a
     * failed creation.
     */
    protected int registerKit(Context context, Class<? extends MUFKit> cls, MUFKitConfig config) {
        if (cls == null) {
            return -1;
        }
        // The duplicate check comes before anything is recorded, so a second call leaves the
        // existing kit and its info untouched.
        if (KitManager.getInstance().isContainsKit(cls)) {
            pendingKitClass.set(null);
            return -2;
        }
        final String kitName = cls.getSimpleName();
        // Marked pending before creation so the kit's own construction sees its class as
        // contained; cleared right after, whether or not creation succeeded.
        pendingKitClass.set(cls);
        final KitInfo kitInfo = new KitInfo();
        kitInfo.name = kitName;
        kitData.put(kitName, kitInfo);

        final MUFKit kit = KitFactory.createKit(context, cls, config);
        pendingKitClass.set(null);
        if (kit == null) {
            return -1;
        }
        try {
            // getVersion is guarded, so an empty value or any exception records "unknown" instead
            // of failing the registration.
            kitInfo.version = TextUtils.isEmpty(kit.getVersion()) ? "unknown" : kit.getVersion();
        } catch (final Exception ignore) {
            kitInfo.version = "unknown";
        }

        kitData.put(kitName, kitInfo);
        KitManager.getInstance().registerKit(cls, kit);
        KitRouter.getInstance().addRoute(kit);
        LogFacade.logForever("register " + kitName + " success");

        if (authed.get()) {//如果认证已回调
            // Replays the stored result so this kit gets what broadcastAuth already sent to kits
            // registered earlier.
            KitManager.getInstance().handleResponse(authResponse.get(), cls, kit);
        }

        // Finds the first plugin key whose crash value equals this kit's annotation value, and
        // relabels that key's kitSoMap entry with this kit's name only if the entry is still
        // "unknown".
        final ModuleAnnotation annotation = cls.getAnnotation(ModuleAnnotation.class);
        if (annotation != null) {
            // Holds the lock on PluginHelper.class while scanning and editing its maps.
            synchronized (PluginHelper.class) {
                for (final String key : PluginHelper.kitSoCrashValue.keySet()) {
                    final String value = PluginHelper.kitSoCrashValue.get(key);
                    if (value != null && annotation.value().contentEquals(value)) {
                        final String info = PluginHelper.kitSoMap.get(key);
                        if (info != null && info.contentEquals("unknown")) {
                            PluginHelper.kitSoMap.remove(key);
                            PluginHelper.kitSoMap.put(key, kitName);
                            LogFacade.logForever("PluginHelper add " + key + " to " + kitName);
                        }
                        break;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * StoragePaths, user data and log levels are redone on every call; everything after the
     * initialized check runs at most once per engine.
     */
    protected void initEngine(Context context) {
        LogFacade.logForever("MUF Engine init start");
        StoragePaths.init(context);

        LogFacade.logForever("MUF Engine init UserData 1/5");
        userData.set(new UserDataStore(context));

        LogFacade.logForever("MUF Engine init LogLevel 2/5");
        Constants.consoleLogLevel.set(AuthResult.getLogLevel());
        Constants.fileLogLevel.set(Constants.consoleLogLevel.get());
        LogFacade.logInfo("log CUR_LOG_LEVEL " + Constants.consoleLogLevel);

        if (initialized.get()) {
            return;
        }
        initialized.set(true);
        ThreadManager.getInstance().execute(new Runnable() { //放在子线程执行
            @Override
            public void run() {
                logPackageInfo();
                logDeviceInfo();
                checkPermissions(context);
                // Lifecycle callbacks are registered on the main thread; the current top activity
                // already exists, so it is hooked directly.
                ThreadManager.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        final ActivityHookCallbacks callback = new ActivityHookCallbacks();
                        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(callback);
                        final Activity topActivity = Utils.getCurrentActivity();
                        if (topActivity != null) {
                            callback.hookWindow(topActivity);
                        }
                    }
                });
            }
        });

        LogFacade.logForever("MUF Engine init Router 3/5");  //路由
        KitRouter.getInstance().init();

        LogFacade.logForever("MUF Engine init EventControlCenter 4/5");
        AuthController.getInstance();

        LogFacade.logForever("MUF Engine init Schedule 5/5");
        // Started last, so the first immediate UpdateTask run happens after the router and
        // controller steps.
        startScheduler();

        LogFacade.logForever("MUF", "Engine init successful");
        LogFacade.logInDebug("MUF Engine init end");
    }

    protected void setAppKey(final String appKey, final String appSecret) {
        //防止重复设置
        if (TextUtils.isEmpty(this.appKey.get()) && TextUtils.isEmpty(this.appSecret.get())) {
            this.appKey.set(appKey);
            this.appSecret.set(appSecret);
            authUpdating.set(true);
            // The check runs on a separate top-priority thread, so setAppKey returns without
            // waiting for it.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    LogFacade.logDebug("start authUpdate");
                    AuthController.getInstance().checkAuthUpdate();
                }
            });
            thread.setPriority(Thread.MAX_PRIORITY);
            thread.start();
        } else {
            LogFacade.logError("setAppKey error, the key is already set.");
        }

    }

    @Override
    protected void finalize() {
        System.out.println("in finalize");
    }

    protected boolean reauth2() {
        if (TextUtils.isEmpty(this.appKey.get()) || TextUtils.isEmpty(this.appSecret.get())) {
            LogFacade.logError("reauth error, the key or secret is null. Please setAppKey first.");
            return false;
        }
        // authed is cleared only when the controller accepts the reauth, letting the next
        // handleAuthResult be applied instead of ignored.
        if (AuthController.getInstance().reauth()) {
            authed.set(false);
            return true;
        }
        return false;
    }

    /**
     * name is set at the start of registration; version stays null until the kit is created, then
     * holds the kit's version or "unknown".
     */
    @ModuleAnnotation("667cf44fb201e4b616bf5a6a3fe5060202c1102c")
    class KitInfo {
        /**
         * kit name
         */
        public String name;
        /**
         * kit version
         */
        public String version;
    }

    @ModuleAnnotation("667cf44fb201e4b616bf5a6a3fe5060202c1102c")
    private static class UpdateTask implements Runnable {

        @Override
        public void run() {
            // Any Throwable from update is caught and logged, because an exception escaping a
            // scheduleAtFixedRate task would cancel all its later runs.
            try {
                AuthController.getInstance().update();
            } catch (final Throwable throwable) {
                LogFacade.logErrorStackTrace(throwable);
            }
        }
    }
}
