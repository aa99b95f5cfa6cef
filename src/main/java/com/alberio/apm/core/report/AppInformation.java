/*
 * Gathers app identity for reports at construction: the package name, a report package name, the
 * installed version name and a fixed SDK version string. getPackageKey and getReportKey append
 * suffix, which is empty by default, to the two names.
 */
package com.alberio.apm.core.report;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alberio.apm.core.ApmLog;
import com.alberio.muf.Utils;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.zip.CRC32;

/**
 * apk information
 */
@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class AppInformation {

    private String packageName = "NA";

    private String reportPackageName = "NA";

    public String versionName = "unknown";

    public String sdkVersion = "unknown";

    public String suffix = "";

    public AppInformation(Context context) {
        // The constructor overwrites every default above except suffix. versionName becomes an
        // empty string when the package lookup fails.
        packageName = getPackageName(context);
        reportPackageName = Utils.getReportPackageName(context);
        versionName = getVersionName(context);
        sdkVersion = "2.4.5";
    }

    /**
     * get the package name
     *
     * @param context application's context
     * @return package name
     */
    private static String getPackageName(Context context) {
        String packageName;
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // Prefers ApplicationInfo.packageName and falls back to Context.getPackageName, with a
        // warning, when the info is null or its name is empty.
        if (applicationInfo != null && !TextUtils.isEmpty(applicationInfo.packageName)) {
            packageName = applicationInfo.packageName;
        } else {
            ApmLog.w("AppInformation", "Invalid ApplicationInfo's packageName");
            packageName = context.getPackageName();
        }
        return packageName;
    }

    /**
     * Returns the CRC-32 of input in lowercase hex. Long.toHexString drops leading zeros, so a
     * checksum of 0x00ab12cd yields "ab12cd" rather than eight digits.
     */
    private static String crc32Hex(byte[] input) {
        CRC32 crc32 = new CRC32();
        crc32.update(input);
        return Long.toHexString(crc32.getValue());
    }

    private void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    /**
     * 获取app的版本号
     *
     * @param context application's context
     * @return {@link android.content.pm.PackageInfo#versionName}
     */
    private static String getVersionName(Context context) {
        String version = "";
        final PackageManager packageManager = context.getPackageManager();
        try {
            // Looks the package up by the same name that getPackageName resolves. On
            // NameNotFoundException the error is logged and the empty string is returned.
            final PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(context), 0);
            if (packageInfo != null) {
                version = packageInfo.versionName;
            }
        } catch (final PackageManager.NameNotFoundException e) {
            ApmLog.e("AppInformation","Could not determine package version");
        }
        return version;
    }

    private String getAppVersion() {
        return versionName;
    }

    private String getSdkVersion() {
        return sdkVersion;
    }

    public final String getPackageKey(){
        // With the default empty suffix the key is the package name itself, so "com.example.app" +
        // "" gives "com.example.app".
        return packageName + suffix;
    }

    public final String getReportKey(){
        return reportPackageName + suffix;
    }
}
