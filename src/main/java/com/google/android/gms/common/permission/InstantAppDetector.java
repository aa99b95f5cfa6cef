/*
 * Decides whether the app is running as an instant app and caches the answer per application
 * context. On Android O and later the package manager answers directly; on earlier versions the
 * result depends on whether a runtime class named in the code can be loaded. All reads and writes
 * of the static cache happen under the class lock.
 */
package com.google.android.gms.common.permission;

import android.content.Context;

import com.google.android.gms.common.util.PlatformVersion;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("61d6245c8473ab0c00871c7ed7e54a4688e4c401")
public class InstantAppDetector {
    private static Context cachedContext;
    private static Boolean cachedResult;

    public static boolean isInstantApp(Context context) {
        synchronized(InstantAppDetector.class) {
            Context appContext = context.getApplicationContext();
            // The cache is reused only for the very same application context object; a different
            // context clears the cached result and recomputes it.
            if(cachedContext != null && cachedResult != null && cachedContext == appContext) {
                return cachedResult;
            }

            cachedResult = null;
            if(PlatformVersion.isAtLeastO()) {
                cachedResult = Boolean.valueOf(appContext.getPackageManager().isInstantApp());
            } else {
                try {
                    // This uses the caller's class loader, not the application context's, so the
                    // pre-O answer depends on which context is passed in.
                    context.getClassLoader().loadClass("com.google.android.instantapps" +
                            ".supervisor.InstantAppsRuntime");
                    cachedResult = Boolean.valueOf(true);
                } catch (ClassNotFoundException e) {
                    cachedResult = Boolean.valueOf(false);
                }
            }

            cachedContext = appContext;
            return cachedResult;
        }
    }
}
