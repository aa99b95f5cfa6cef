/*
 * Gets the process Application without needing a Context, by calling the static
 * ActivityThread.currentApplication through reflection. It returns null if the method lookup
 * yields null or if any exception is thrown.
 */
package com.alberio.apm.core.cub;

import android.app.Application;

import com.alberio.apm.core.util.ReflectionUtils;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.lang.reflect.Method;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public class ApplicationFinder {
    public static volatile boolean CLOSE = false;

    public static Application getApplicationByReflection() {
        try {
            Class<?> activityThread = ReflectionUtils.forName("android.app.ActivityThread");
            Method currentApplication = ReflectionUtils.getMethod(activityThread, "currentApplication");
            if (currentApplication == null) {
                return null;
            }
            // The receiver is null because the method is static, and it takes no arguments.
            return (Application)currentApplication.invoke(null, (Object[])null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
