/*
 * Declares the Java side of a native library: static native methods for setup, start and stop, DNS
 * checks, dispatch and network updates, and version or monitoring queries. It also holds one
 * static callback slot, which setCallback fills and onCallback reads when it routes native events.
 */
package com.alberio.apm.core.jni;

import android.net.ConnectivityManager;
import android.util.Log;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public class AccNativeApi {

    private static final String TAG = "ACC." + AccNativeApi.class.getSimpleName();
    private static final int CALLBACK_TYPE_REPORT = 0;

    private static final int CALLBACK_TYPE_ABNORMAL_EXIT = 1;
    /**
     * Shared by all callers. setCallback replaces any earlier listener, and null is accepted.
     */
    private static AccNativeCallback callback;

    public static void setCallback(AccNativeCallback cb) {
        callback = cb;
    }

    public static native int init(AccPbcConfig.SeverityLevel severityLevel, String logPath,
                                  boolean logToConsole, String authKey, String version, ConnectivityManager connectivityManager);

    public static native int dnsCheck(String url, Object callback);

    public static native int start(byte[] configData);

    public static native int stop();

    public static native int updateDispatchInfo(String dispatchInfo);

    public static native int notifyNetworkChange(int networkType, String networkInfo);

    public static native String getPackVersion();

    public static native String getVersion();

    public static native String getMonitoringInformation(String keyword);

    public static native String getAuthString(String app_key);

    /**
     * Dispatches by type: 0 calls onReport(key, errno, aid), 1 calls onNdkAbnormalExit and logs an
     * error, and any other type is only logged. refer is unused, and 0 is always returned. Types 0
     * and 1 need setCallback to have stored a listener first.
     */
    private static int onCallback(int type, int errno, int aid, String key, String refer) {
        switch (type) {
            case CALLBACK_TYPE_REPORT:
                callback.onReport(key, errno, aid);
                break;
            case CALLBACK_TYPE_ABNORMAL_EXIT:
                callback.onNdkAbnormalExit(errno);
                Log.e(TAG, "onNdkAbnormalExit errno: " + errno);
                break;
            default:
                Log.e(TAG, "Unknown callback: type=" + type);
                break;
        }
        return 0;
    }
}
