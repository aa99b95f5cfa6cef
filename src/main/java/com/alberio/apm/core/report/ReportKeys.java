/*
 * Holds the string keys used in the report parameter maps that MufKitReporter builds and hands to
 * WSAPMKit.
 */
package com.alberio.apm.core.report;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class ReportKeys {

    /**
     * MufKitReporter.report also tests and overwrites "sessionId" as a literal, so renaming this
     * value means changing those literals too.
     */
    public static final String SESSION_ID       = "sessionId";
    public static final String PACKAGE_NAME     = "packageName";
    public static final String IMEI             = "imei";
    public static final String PLATFORM         = "platform";
    public static final String MODEL            = "model";
    public static final String IMSI             = "imsi";
    /**
     * Its value is the ReportType label; for example, DNS sends "apm-dns".
     */
    public static final String TYPE             = "type";
    public static final String APP_VERSION      = "appVersion";
    public static final String SDK_VERSION      = "sdkVersion";
    public static final String CUSTOM_ID        = "customId";
    public static final String CUSTOM_INFO      = "customInfo";
    public static final String ECODE            = "ecode";
    public static final String SCODE            = "scode";
    public static final String ACCESS_LOG       = "accesslog";
    public static final String AUTH_KEY         = "authKey";
    public static final String NETWORK_TYPE         = "networkType";
    public static final String UUID         = "uuid";
    public static final String VERSION         = "version";

    /**
     * Differs only in case from the "timeStamp" literal used for WEBVIEW reports, so the two are
     * distinct map keys.
     */
    public static final String TIMESTAMP        = "timestamp";

    public static final String MD5              = "md5";
}
