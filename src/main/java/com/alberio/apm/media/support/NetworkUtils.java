/*
 * Reports the active network as a short label and the SIM operator as a short code, from a
 * process-wide singleton that must be given a context first. getNetworkType asks
 * ConnectivityManager for the active connection, returns wifi directly and hands mobile
 * connections to resolveNetworkType, which picks a radio type code and maps it to 3G, 4G, 5G or
 * other. On API 29 and up, with READ_PHONE_STATE granted, the type comes from the default data
 * subscription through a reflective call, and LTE or unknown types are raised to NR when the
 * service state text shows an NR connection. Failures are swallowed and yield an empty string.
 */
package com.alberio.apm.media.support;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.ServiceState;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
public final class NetworkUtils {
    /**
     * Labels returned by getNetworkType; EMPTY_VALUE is returned instead when no type can be
     * determined, including before withContext has run.
     */
    public final static String NETWORK_WIFI = "wifi";
    public final static String NETWORK_5G = "5G";
    public final static String NETWORK_4G = "4G";
    public final static String NETWORK_3G = "3G";
    public final static String NETWORK_OTHER = "other";

    public static final int TYPE_NONE = 0;
    public final static int TYPE_LEVEL_1 = 1;
    public final static int TYPE_LEVEL_2 = 2;
    public final static int TYPE_LEVEL_3 = 3;
    public final static int TYPE_LEVEL_4 = 4;
    public final static int TYPE_LEVEL_5 = 5;
    public static final int TYPE_UNAVAILABLE = -1;
    public static final String EMPTY_VALUE = "";
    public static final String EMPTY_NAME = "";
    /**
     * Shared by every caller, so the context set by the latest withContext call is the one all
     * getters use.
     */
    private static final NetworkUtils INSTANCE = new NetworkUtils();
    /**
     * Null until withContext runs; each public getter returns EMPTY_VALUE while it is null.
     */
    private Context appContext;

    private NetworkUtils() {
    }

    // Reports NR when the service state shows an NR connection, otherwise keeps the given type.
    private static int checkNrBoost(Context context, int defaultValue) {
        int nrBoost = defaultValue;
        // The service state check needs API 29 and READ_PHONE_STATE; without either, the given
        // type comes back unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                try {
                    ServiceState serviceState;
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    // With a default data subscription, the state is read for that subscription
                    // through a reflective call; if that call fails in any way, or no subscription
                    // is known, the device-wide service state is used.
                    int dataSub = getDefaultDataSubId();
                    if (dataSub != -1) {
                        try {
                            serviceState = (ServiceState) ReflectUtils.invokeMethod(telephonyManager, "getServiceStateForSubscriber", new Object[]{dataSub}, int.class);
                        } catch (Throwable ignored) {
                            serviceState = telephonyManager.getServiceState();
                        }
                    } else {
                        serviceState = telephonyManager.getServiceState();
                    }
                    if (serviceState != null) {
                        // NR is detected by searching the service state's text form, so a state
                        // that prints nrState=CONNECTED or nrState=NOT_RESTRICTED counts as NR.
                        String serviceInfo = serviceState.toString();
                        boolean nr = false;
                        if (!TextUtils.isEmpty(serviceInfo) && (serviceInfo.contains("nrState=NOT_RESTRICTED") || serviceInfo.contains("nrState=CONNECTED"))) {
                            nr = true;
                        }
                        if (nr) {
                            nrBoost = TelephonyManager.NETWORK_TYPE_NR;
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }
        return nrBoost;
    }

    public static NetworkUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the application context rather than the one passed in, and returns this for chaining,
     * e.g. NetworkUtils.getInstance().withContext(ctx).getNetworkType().
     */
    public final NetworkUtils withContext(Context context) {
        this.appContext = context.getApplicationContext();
        return this;
    }

    /**
     * Returns a two-letter label for the operator codes listed below, the raw code for any other
     * operator, and EMPTY_VALUE when there is no context or the SIM is absent. The SIM's operator
     * code is preferred and the registered network's code fills in when it is empty; e.g. "46001"
     * gives "CU" while "12345" is returned as is.
     */
    public final String getOperatorCode() {
        String currentCode = EMPTY_VALUE;
        if (appContext == null) {
            return currentCode;
        }
        TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            if (tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
                return currentCode;
            }
            currentCode = tm.getSimOperator();
            if (TextUtils.isEmpty(currentCode)) {
                currentCode = tm.getNetworkOperator();
            }
        }
        if (!TextUtils.isEmpty(currentCode)) {
            if ("46000".equals(currentCode) || "46002".equals(currentCode) || "46007".equals(currentCode) || "46008".equals(currentCode)) {
                return "CM";
            }
            if ("46001".equals(currentCode) || "46006".equals(currentCode) || "46009".equals(currentCode)) {
                return "CU";
            }
            if ("46003".equals(currentCode) || "46005".equals(currentCode) || "46011".equals(currentCode)) {
                return "CT";
            }
            return currentCode;
        }
        return EMPTY_VALUE;
    }

    /**
     * Maps the three labels from getOperatorCode to fixed display names; a raw code or an empty
     * value gives EMPTY_NAME.
     */
    private String getOperatorName() {
        String operatorName = EMPTY_NAME;
        String currentCode = getOperatorCode();
        switch (currentCode) {
            case "CM":
                operatorName = "移动";
                break;
            case "CU":
                operatorName = "联通";
                break;
            case "CT":
                operatorName = "电信";
                break;
        }
        return operatorName;
    }

    /**
     * Get active network type info.
     *
     * @return see {@link #NETWORK_WIFI}, {@link #NETWORK_5G}, {@link #NETWORK_4G},
     * {@link #NETWORK_3G}, {@link #NETWORK_OTHER}, {@link #EMPTY_VALUE}.
     */
    public final String getNetworkType() {
        if (appContext == null) {
            return EMPTY_VALUE;
        }
        try {
            ConnectivityManager cmm =
                    (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cmm == null) {
                return EMPTY_VALUE;
            }
            NetworkInfo info = cmm.getActiveNetworkInfo();
            // Only a network that is both available and connected is classified; transports other
            // than Wi-Fi and mobile, and a missing active network, fall through to EMPTY_VALUE.
            if (info != null && info.isAvailable() && info.isConnected()) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    return NETWORK_WIFI;
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    return resolveNetworkType(info, appContext);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return EMPTY_VALUE;
    }

    /**
     * Takes the NetworkInfo as Object and casts it; any failure, including a failed cast, is
     * caught and yields EMPTY_VALUE.
     */
    private static String resolveNetworkType(Object activeNetworkInfo, Context context) {
        if (activeNetworkInfo == null) {
            return EMPTY_VALUE;
        }
        try {
            NetworkInfo networkInfo = (NetworkInfo) activeNetworkInfo;
            NetworkInfo.State activeState = networkInfo.getState();
            String activeTypeName = networkInfo.getSubtypeName();
            // A connection still being set up counts, so a CONNECTING mobile network is labelled
            // like a connected one.
            if (activeState == null || (activeState != NetworkInfo.State.CONNECTED
                    && activeState != NetworkInfo.State.CONNECTING)) {
                return EMPTY_VALUE;
            }
            // Starts from the NetworkInfo subtype; below API 29 that subtype is the only source
            // besides the fallback below.
            int realType = networkInfo.getSubtype();
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // On API 29+ the NetworkInfo subtype is replaced by the default data subscription's
            // type when that is known, which may have been raised to NR.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && telephonyManager != null) {
                int dataType = getDataNetworkType(context);
                if (dataType != TelephonyManager.NETWORK_TYPE_UNKNOWN) {
                    realType = dataType;
                }
            }
            // If the type is still unknown, the device-wide network type is tried, but only with
            // READ_PHONE_STATE granted.
            if (realType == TelephonyManager.NETWORK_TYPE_UNKNOWN && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                realType = telephonyManager.getNetworkType();
            }
            // Worked case: an LTE subtype on API 29 whose service state shows NR is turned into
            // NETWORK_TYPE_NR by getDataNetworkType and reported as 5G; a plain LTE connection
            // with no NR in the state is reported as 4G.
            switch (realType) {
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    return EMPTY_VALUE;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    return NETWORK_OTHER;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    return NETWORK_3G;
                case TelephonyManager.NETWORK_TYPE_LTE:
                case 19: // 19(TelephonyManager#NETWORK_TYPE_LTE_CA)
                    return NETWORK_4G;
                case TelephonyManager.NETWORK_TYPE_NR:
                    return NETWORK_5G;
                default:
                    // Codes not listed above fall back on the subtype name, so an unrecognised
                    // code named WCDMA, TD-SCDMA or CDMA2000 still reports 3G; anything else is
                    // empty.
                    if ("TD-SCDMA".equalsIgnoreCase(activeTypeName) || "WCDMA".equalsIgnoreCase(activeTypeName) || "CDMA2000".equalsIgnoreCase(activeTypeName)) {
                        return NETWORK_3G;
                    }
                    return EMPTY_VALUE;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return EMPTY_VALUE;
    }

    private static boolean isNrConnected(String serviceInfo) {
        // Same text test that checkNrBoost applies inline: non-empty and containing one of the two
        // nrState markers.
        return !TextUtils.isEmpty(serviceInfo) && (serviceInfo.contains("nrState=NOT_RESTRICTED") || serviceInfo.contains("nrState=CONNECTED"));
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    // Data network type of the default data subscription, upgraded to NR where detected.
    private static int getDataNetworkType(Context context) {
        // Stays NETWORK_TYPE_UNKNOWN below API 29, without READ_PHONE_STATE, or when every lookup
        // throws.
        int networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                try {
                    int dataSub = getDefaultDataSubId();
                    // -1 means no default data subscription; then, or when the reflective
                    // per-subscription call fails, the device-wide network type is used.
                    if (dataSub != -1) {
                        try {
                            networkType = (Integer) ReflectUtils.invokeMethod(telephonyManager, "getDataNetworkType", new Object[]{dataSub}, int.class);
                        } catch (Throwable ignored) {
                            networkType = telephonyManager.getNetworkType();
                        }
                    } else {
                        networkType = telephonyManager.getNetworkType();
                    }
                } catch (Throwable ignored) {
                }
                // Only LTE and unknown results are checked against the service state for NR; any
                // other type, such as a 3G code, is returned unchanged.
                if (networkType == TelephonyManager.NETWORK_TYPE_LTE || networkType == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
                    networkType = checkNrBoost(context, networkType);
                }
            }
        }

        return networkType;
    }

    /**
     * Returns -1 below API 24, where the call is unavailable; from API 24 the platform's answer is
     * returned, and -1 there is SubscriptionManager.INVALID_SUBSCRIPTION_ID. Callers treat -1 as
     * no subscription.
     */
    private static int getDefaultDataSubId() {
        int dataSub = -1;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            dataSub = SubscriptionManager.getDefaultDataSubscriptionId();
        }

        return dataSub;
    }
}
