/*
 * Static helpers that kits call to describe the device and the app: package, version, ABI, network
 * type, carrier, battery, orientation, free space, root markers, process identity and the
 * foreground activity. There are also helpers for file creation, closing and error logging. Most
 * lookups catch exceptions and fall back to Constants.UNKNOWN, -1, 0, an empty string or null
 * instead of throwing. getTelephonyManager, getOrientation and isMainProcess dereference the
 * context directly, so they need a non-null one. getCurNetworkName derives its label from
 * getCurNetwork's code, and the process and activity helpers reach ActivityThread by reflection.
 */
package com.alberio.muf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.alberio.muf.auth.Constants;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Device, process and file helpers shared by the kits.
 */
@ModuleAnnotation("667cf44fb201e4b616bf5a6a3fe5060202c1102c")
public final class Utils {

    /**
     * Keys are exact extensions with the leading dot, such as ".gz"; "gz" or ".GZ" miss. Both
     * ".log" and ".txt" map to text/plain.
     */
    public static final Map<String, String> FILE_CONTENT_TYPE_MAP = new HashMap<>();

    static {
        FILE_CONTENT_TYPE_MAP.put(".gz", "application/x-gzip");
        FILE_CONTENT_TYPE_MAP.put(".zip", "application/zip");
        FILE_CONTENT_TYPE_MAP.put(".log", "text/plain");
        FILE_CONTENT_TYPE_MAP.put(".txt", "text/plain");
        FILE_CONTENT_TYPE_MAP.put(".json", "application/json");
    }

    private Utils() {
    }

    /**
     * Throws a NullPointerException with no message; otherwise it returns the same reference, so
     * it can be used inline.
     */
    public static <T> T requireNonNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }

    public static String getPackageName(Context context) {
        // A null context gives Constants.UNKNOWN instead of throwing.
        return context == null ? Constants.UNKNOWN : context.getPackageName();
    }

    /**
     * The package name that reports are filed under: the app's own package.
     */
    public static String getReportPackageName(Context context) {
        return getPackageName(context);
    }

    public static String getPlatformName() {
        return "Android";
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getCodec() {
        // Gives "gzip" when compression is on and an empty string otherwise.
        return Constants.ENABLE_COMPRESSION ? "gzip" : "";
    }

    public static String getAbi() {
        // SUPPORTED_ABIS is in preference order, so index 0 is the primary ABI; CPU_ABI covers an
        // empty array.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
    }

    public static String getAppVersion(Context context) {
        try {
            // versionName can be null when none is set, and a null context throws inside the try;
            // both give UNKNOWN, as does an unknown package.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return TextUtils.isEmpty(name) ? Constants.UNKNOWN : name;
        } catch (Exception e) {
            return Constants.UNKNOWN;
        }
    }

    public static boolean checkPermission(Context context, String permission) {
        // Checks against this process's own pid and uid; a null context counts as not granted.
        return context != null && context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    public static TelephonyManager getTelephonyManager(Context context) {
        // There is no null check: a null context throws here, and getSystemService may return null
        // on a device without telephony.
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @SuppressLint("MissingPermission")
    private static NetworkInfo getActiveNetwork(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A SecurityException from a missing network-state permission is caught below and
            // reported as no network.
            return manager == null ? null : manager.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 0 no network, 1 wifi, 2 to 5 the mobile generation (Constants.NET_TYPE_*), -1 unknown mobile.
     */
    @SuppressLint("MissingPermission")
    public static int getCurNetwork(Context context) {
        NetworkInfo info = context == null ? null : getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Ethernet counts as wifi and gets code 1.
        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return 1;
        }
        // The subtype is the mobile radio technology. For example, HSPA+ (NETWORK_TYPE_HSPAP)
        // falls in the 3G group, and any subtype not listed gives -1.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                // This is the literal 2, which getCurNetworkName tests with the same literal, so
                // the two must change together.
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return Constants.NET_TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return Constants.NET_TYPE_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return Constants.NET_TYPE_5G;
            default:
                return -1;
        }
    }

    public static String getCurNetworkName(Context context) {
        // For example, LTE gives NET_TYPE_4G and then NET_4G, while both 0 (offline) and -1 fall
        // to NET_UNKNOWN. The case labels need the NET_TYPE_* values to be compile-time constants
        // distinct from 1 and 2.
        switch (getCurNetwork(context)) {
            case 1:
                return Constants.NET_WIFI;
            case 2:
                return Constants.NET_2G;
            case Constants.NET_TYPE_3G:
                return Constants.NET_3G;
            case Constants.NET_TYPE_4G:
                return Constants.NET_4G;
            case Constants.NET_TYPE_5G:
                return Constants.NET_5G;
            default:
                return Constants.NET_UNKNOWN;
        }
    }

    public static boolean canTryConnection(Context context) {
        // A null context makes getActiveNetwork catch the resulting exception and return null, so
        // this gives false.
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    @SuppressLint("MissingPermission")
    public static String getOperators(Context context) {
        try {
            // getSimOperator gives the SIM's MCC+MNC digits, or an empty string without a SIM; a
            // null context or a missing service throws and is caught as UNKNOWN.
            String operator = getTelephonyManager(context).getSimOperator();
            return TextUtils.isEmpty(operator) ? Constants.UNKNOWN : operator;
        } catch (Exception e) {
            return Constants.UNKNOWN;
        }
    }

    /**
     * Battery charge as a fraction from 0 to 1; -1 when unknown.
     */
    public static Float getBatteryLevel(Context context) {
        try {
            // Registering a null receiver for the sticky battery broadcast returns its last value
            // without subscribing, so there is nothing to unregister.
            Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (intent != null) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                // For example, level 45 of scale 100 gives 0.45. A missing extra (-1) or a zero
                // scale falls through to -1f instead of dividing.
                if (level >= 0 && scale > 0) {
                    return level / (float) scale;
                }
            }
        } catch (Exception e) {
            logException(e);
        }
        return -1f;
    }

    /**
     * 1 portrait, 2 landscape, 0 undefined.
     */
    public static int getOrientation(Context context) {
        int orientation = context.getResources().getConfiguration().orientation;
        // Configuration's portrait and landscape constants are 1 and 2 and pass through unchanged;
        // any other value becomes 0.
        return orientation == Configuration.ORIENTATION_PORTRAIT || orientation == Configuration.ORIENTATION_LANDSCAPE ? orientation : 0;
    }

    /**
     * Free space of the data partition in MB.
     */
    public static double getSDFreeSize() {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            // For example, 524288000 available bytes gives 500.0; any failure gives -1.
            return stat.getAvailableBytes() / 1024.0 / 1024.0;
        } catch (Exception e) {
            return -1;
        }
    }

    public static boolean checkIsRoot() {
        // Any one su file at these fixed paths counts as root; an su binary anywhere else is not
        // looked for.
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su", "/data/local/xbin/su", "/data/local/bin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates the file and its parent folders; null when that fails.
     */
    public static File createFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        try {
            File parent = file.getParentFile();
            // A missing parent that mkdirs cannot create gives null; an existing parent is left as
            // it is.
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                return null;
            }
            // An existing file is returned untouched and not truncated; createNewFile returning
            // false here also gives null.
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
            return file;
        } catch (IOException e) {
            logException(e);
            return null;
        }
    }

    public static void safeClose(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // A failing close is swallowed, so callers can use this in finally blocks without a
            // nested try.
            closeable.close();
        } catch (IOException ignore) {
        }
    }

    public static void logException(Throwable t) {
        // Logs the whole stack trace at error level under Constants.TAG.
        Log.e(Constants.TAG, Log.getStackTraceString(t));
    }

    /**
     * A random id of 16 hex characters.
     */
    public static String generateShortUuid() {
        // A random UUID gives 32 hex digits once the dashes are removed, and the first 16 are
        // kept. These include the fixed version digit, so 15 of them are random.
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }

    public static String getCurrentProcessName(Context context) {
        // From API 28 the name comes straight from Application, and the context is not used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        int pid = Process.myPid();
        // Before API 28 this first looks for this pid among the running processes, then falls back
        // to /proc/self/cmdline.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/cmdline"))) {
            String line = reader.readLine();
            // String.trim strips every leading and trailing char at or below space, NUL included,
            // which removes cmdline's NUL padding.
            return line == null ? "" : line.trim();
        } catch (IOException e) {
            return "";
        }
    }

    public static boolean isMainProcess(Context context) {
        String name = getCurrentProcessName(context);
        // An empty name counts as the main process, so failing to read the name never excludes it.
        // A process with a suffixed name, such as "pkg:remote", is not main.
        return TextUtils.isEmpty(name) || name.equals(context.getPackageName());
    }

    @SuppressLint({"PrivateApi", "DiscouragedPrivateApi"})
    private static Object getActivityThread() throws Exception {
        Class<?> cls = Class.forName("android.app.ActivityThread");
        // currentActivityThread is static, so it is invoked with a null receiver.
        return cls.getMethod("currentActivityThread").invoke(null);
    }

    public static Application getApplicationByReflection() {
        try {
            // Any reflection failure gives null instead of an exception.
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The resumed activity of this process, read from ActivityThread; null when none.
     */
    public static Activity getCurrentActivity() {
        try {
            Object thread = getActivityThread();
            // mActivities is a hidden field; if it is missing or access is refused, this throws,
            // and the catch below turns that into null.
            Field activitiesField = thread.getClass().getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map<?, ?> activities = (Map<?, ?>) activitiesField.get(thread);
            if (activities == null) {
                return null;
            }
            // The first unpaused record wins, so if several are unpaused, the map's iteration
            // order decides which activity is returned.
            for (Object record : activities.values()) {
                Field pausedField = record.getClass().getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(record)) {
                    Field activityField = record.getClass().getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(record);
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
