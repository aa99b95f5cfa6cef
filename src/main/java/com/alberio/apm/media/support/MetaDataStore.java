/*
 * Holds one process-wide store for device and app metadata. init binds an Android Context and
 * opens the private "data" SharedPreferences file. The instance methods then read package, label
 * and version details through that Context, or read and clear JSON-encoded maps kept in the
 * preferences. The static helpers build device, OS and time-zone strings from Build and the
 * default locale and do not need init. Every instance method reads the context or preferences
 * field, which stays null until init runs, so calling one first throws NullPointerException.
 */
package com.alberio.apm.media.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import com.alberio.apm.media.log.LogManager;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;

/**
 * 元数据存储.
 */
@ModuleAnnotation("")
public final class MetaDataStore {

    // 日志标记
    private static final String TAG = "AndroidMetaData";

    // 单例
    private static final MetaDataStore INSTANCE = new MetaDataStore();

    // SharedPreference
    public SharedPreferences preferences;
    public Context context;

    /**
     * 构造方法.
     */
    private MetaDataStore() {
    }

    /**
     * 获取单例.
     *
     * @return 实例对象
     */
    public static MetaDataStore getInstance() {
        // The instance is built eagerly when the class loads, but its fields stay null until init
        // is called.
        return INSTANCE;
    }

    /**
     * 保存指定的键值对.
     */
    private void saveMap(String key, Map<String, Object> map) {
        SharedPreferences.Editor editor = preferences.edit();
        if (editor != null) {
            // The whole map is stored as one JSON string under key, the format that getAllMetaData
            // parses back; apply replaces any earlier value for the key and writes to disk in the
            // background.
            String value = JsonEncoder.toJson(map);
            editor.putString(key, value);
            editor.apply();
        }
    }

    /**
     * 获取设备名称.
     *
     * @return 设备名称
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        return manufacturer + " " + model;
    }

    /**
     * 获取SDK的版本.
     *
     * @return SDK的版本
     */
    public static String getSdkVersion() {
        return "1.1.0";
    }


    /**
     * 获取操作系统版本.
     *
     * @return 操作系统版本
     */
    public static String getOsVersion() {
        String osVersion = Build.VERSION.RELEASE;
        if (!TextUtils.isEmpty(osVersion)) {
            // A release of "13" gives "android/13", and an empty release gives
            // MonitorConstants.UNKNOWN_VALUE.
            return "android/" + osVersion;
        } else {
            return MonitorConstants.UNKNOWN_VALUE;
        }
    }

    /**
     * 获取当前时区偏移量.
     *
     * @return 当前时区偏移量
     */
    public static int getTimeZoneOffset() {
        TimeZone zone = TimeZone.getTimeZone("GMT");
        Locale locale = Locale.getDefault();
        Calendar cal = Calendar.getInstance(zone, locale);
        Date date = cal.getTime();
        String pattern = "";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, locale);
        String timeZone = sdf.format(date);
        int result = 0;
        if (!TextUtils.isEmpty(timeZone)) {
            // 正号跳过，负号随数值一起解析
            try {
                // Only the sign and the first two digits are read, so a string starting "-0530"
                // yields -5 and "+0800" yields 8; a parse failure leaves the result at 0.
                result = timeZone.charAt(0) == '+'
                        ? Integer.parseInt(timeZone.substring(1, 3))
                        : Integer.parseInt(timeZone.substring(0, 3));
            } catch (NumberFormatException e) {
            }
        }
        return result;
    }

    /**
     * 获取设备型号.
     *
     * @return 设备型号
     */
    private static String getDeviceModel() {
        String model = Build.MODEL;
        if (!TextUtils.isEmpty(model)) {
            return model;
        } else {
            return MonitorConstants.UNKNOWN_VALUE;
        }
    }

    /**
     * 获取屏幕状态.
     *
     * @return 是否点亮
     */
    private boolean isScreenOn() {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isScreenOn();
    }

    /**
     * 初始化操作.
     *
     * @param context 上下文
     * @return 对象
     */
    public final MetaDataStore init(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        // Returns the singleton so calls can be chained; calling init again replaces both the
        // context and the preferences handle.
        return INSTANCE;
    }

    public final String getAppLabel() {
        String appLabel = null;
        try {
            int labelRes = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0)
                    .applicationInfo
                    .labelRes;
            // If labelRes is 0, as when the label is a plain string and not a resource, getString
            // throws and the method returns null; any other failure also gives null after the
            // stack trace is printed.
            appLabel = context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appLabel;
    }

    /**
     * 获取包名.
     * 若包信息存在则返回包信息中的包名，否则返回目标Context中的包名
     *
     * @return 包名
     */
    public final String getPackageName() {
        ApplicationInfo appInfo = context.getApplicationInfo();
        // Uses ApplicationInfo's package name, and falls back to Context.getPackageName when that
        // info is null or its name is empty.
        return (appInfo != null && !TextUtils.isEmpty(appInfo.packageName))
                ? appInfo.packageName
                : context.getPackageName();
    }

    /**
     * 获取版本号.
     *
     * @return 版本号
     */
    public final String getVersionName() {
        PackageManager pm = context.getPackageManager();
        String versionName = "";
        try {
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            if (pi != null) {
                // versionName can itself be null, so callers may get null; a missing package gives
                // an empty string and a logged error.
                versionName = pi.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogManager.logError(TAG, "Could not determine package version");
        }
        return versionName;
    }

    /**
     * 获取所有的元数据.
     *
     * @return 所有的元数据
     */
    public final List<Map<String, Object>> getAllMetaData() {
        Map<String, ?> keys = preferences.getAll();
        List<Map<String, Object>> result = new ArrayList<>();
        for (String key : keys.keySet()) {
            // Each stored value is read as a string and parsed as a JSON map; values that fail to
            // parse are skipped, so the list can be shorter than the key count.
            String value = preferences.getString(key, "");
            try {
                result.add(JsonEncoder.fromJson(value, Map.class));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return result;
    }

    /**
     * 清空缓存.
     */
    public final void clear() {
        // Removes every key in the "data" preferences file, not only the maps written by saveMap;
        // apply commits asynchronously.
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }
}
