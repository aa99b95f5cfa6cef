/*
 * Keeps one process-wide PackageAccess and hands it out through getPackageAccess. The helper is
 * built on the first call under the instance lock, preferring the application context so that no
 * short-lived context is held. The first context passed wins, and the contexts passed on later
 * calls are ignored.
 */
package com.google.android.gms.common.permission;

import android.content.Context;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("61d6245c8473ab0c00871c7ed7e54a4688e4c401")
public class PackageAccessProvider {
    private static PackageAccessProvider instance = new PackageAccessProvider();
    private PackageAccess helper = null;

    public static PackageAccess getPackageAccess(Context context) {
        return instance.getOrCreateAccess(context);
    }

    public final PackageAccess getOrCreateAccess(Context context) {
        synchronized(this) {
            if(this.helper == null) {
                Context appContext;
                // If the context has no application context, the context passed in is used as it
                // is.
                if(context.getApplicationContext() != null) {
                    appContext = context.getApplicationContext();
                } else {
                    appContext = context;
                }

                this.helper = new PackageAccess(appContext);
            }

            return this.helper;
        }
    }
}
