/*
 * Wraps package manager, permission and app-ops queries around one Context, usually obtained
 * through PackageAccessProvider. Most methods forward directly to the context or its package
 * manager. Checked exceptions such as NameNotFoundException propagate to the caller. The two
 * checks that do more are isCallerInstantApp, which branches on whether the binder caller is this
 * process, and isPackageOfUid, which uses app ops on KitKat and later and a package list scan
 * before that.
 */
package com.google.android.gms.common.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;

import com.google.android.gms.common.util.PlatformVersion;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("61d6245c8473ab0c00871c7ed7e54a4688e4c401")
public class PackageAccess {
    protected final Context context;

    public PackageAccess(Context context) {
        this.context = context;
    }

    /**
     * Checks the permission for the current IPC caller or, when no IPC is in progress, for this
     * process itself.
     */
    public int checkCallingPermission(String permission) {
        return this.context.checkCallingOrSelfPermission(permission);
    }

    public int checkPermission(String permission, String packageName) {
        return this.context.getPackageManager().checkPermission(permission, packageName);
    }

    public ApplicationInfo getApplicationInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getApplicationInfo(packageName, flags);
    }

    /**
     * When the binder caller has this process's uid, the question is about this app, so the cached
     * detector answers it.
     */
    public boolean isCallerInstantApp() {
        if(Binder.getCallingUid() == android.os.Process.myUid()) {
            return InstantAppDetector.isInstantApp(this.context);
        } else {
            // Another caller is looked up by the name the package manager gives its uid. Before
            // Android O, or when that name is null, the caller is reported as not an instant app.
            if(PlatformVersion.isAtLeastO()) {
                String nameForUid = this.context.getPackageManager().getNameForUid(Binder
                        .getCallingUid());
                if(nameForUid != null) {
                    return this.context.getPackageManager().isInstantApp(nameForUid);
                }
            }

            return false;
        }
    }

    public final boolean isPackageOfUid(int uid, String packageName) {
        if(PlatformVersion.isAtLeastKitKat()) {
            try {
                AppOpsManager appOps = (AppOpsManager)this.context.getSystemService("appops");
                if(appOps == null) {
                    throw new NullPointerException("context.getSystemService(Context" +
                            ".APP_OPS_SERVICE) is null");
                }

                // checkPackage throws SecurityException when the package does not belong to the
                // uid, so reaching the next line means the pair matched.
                appOps.checkPackage(uid, packageName);
                return true;
            } catch (SecurityException e) {
                return false;
            }
        } else {
            // Fallback scan: a null package name or a uid with no packages yields false; otherwise
            // any exact match returns true.
            String[] packages = this.context.getPackageManager().getPackagesForUid(uid);
            if(packageName != null && packages != null) {
                for(int i = 0; i < packages.length; ++i) {
                    if(packageName.equals(packages[i])) {
                        return true;
                    }
                }
            }

            return false;
        }
    }

    public PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getPackageInfo(packageName, flags);
    }

    /**
     * Looks up the application info with no extra flags and returns the label the package manager
     * reports for it.
     */
    public CharSequence getAppLabel(String packageName) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getApplicationLabel(this.context.getPackageManager
                ().getApplicationInfo(packageName, 0));
    }
}
