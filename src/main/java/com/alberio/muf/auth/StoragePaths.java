/*
 * Builds per-process storage paths from the application context: init sets a cache root made of
 * the external cache dir plus a sanitized process name, and the directory getters add fixed
 * subfolders to it. init must run before the getters; until then the root is null and
 * getProcessFilesPath has no context. Every path has doubled slashes collapsed to one.
 */
package com.alberio.muf.auth;

import android.content.Context;
import android.text.TextUtils;

import com.alberio.muf.Utils;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@ModuleAnnotation("667cf44fb201e4b616bf5a6a3fe5060202c1102c")
public class StoragePaths {

    private static String cacheRoot;
    private static Context appContext;
    static final String marker = "wisJMx";

    public static void init(final Context context) {
        appContext = context.getApplicationContext();

        String cache = "";
        try {
            // Without an external cache dir, requireNonNull throws and the root stays the empty
            // string, so getLogDir then yields "/log/".
            cache = Utils.requireNonNull(appContext.getExternalCacheDir()).getAbsolutePath() + "/" + getProcessFileName(context);
        } catch (final NullPointerException e) {
            e.printStackTrace();
        }
        cacheRoot = cache.replaceAll("//", "/");

    }

    public static String getProcessFileName(final Context context) {
        final String procName = Utils.getCurrentProcessName(context);
        // Each listed ASCII or full-width punctuation mark, space or newline becomes an
        // underscore, e.g. "com.app:push" becomes "com.app_push"; dots are not in the set.
        final Pattern p = Pattern
                .compile("[\n`~!@#$%^&*()+=|{}':;',\\[\\]<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c \u3001\uff1f]");
        final Matcher m = p.matcher(procName);
        return m.replaceAll("_").trim();
    }

    public static Context getApplicationContext() {
        return appContext;
    }

    static String getMarker() {
        // Chooses between two fixed tokens by whether the cache root ends in "sdcard"; a null or
        // empty root gives the second.
        if (!TextUtils.isEmpty(cacheRoot) && cacheRoot.endsWith("sdcard")) {
            return "addKJf";
        }
        return "wisJMx";
    }

    private static String getProcessFilesPath() {
        final String path = appContext.getFilesDir().getAbsolutePath() + "/" + getProcessFileName(appContext);
        return path.replaceAll("//", "/");
    }

    private static String getCacheRoot() {
        return cacheRoot;
    }

    public static String getLogDir() {
        return (getCacheRoot() + "/log/").replaceAll("//", "/");
    }

    public static String getKitDir() {
        return (getCacheRoot() + "/kit/").replaceAll("//", "/");
    }

    public static String getCrashDir() {
        return (getCacheRoot() + "/crash/").replaceAll("//", "/");
    }

    public static String getRootDir() {
        // Appending "//" and then collapsing it leaves the root with exactly one trailing slash,
        // e.g. "/x/app" becomes "/x/app/".
        return (getCacheRoot() + "//").replaceAll("//", "/");
    }

    public static String getFilesPath() {
        return getProcessFilesPath();
    }
}
