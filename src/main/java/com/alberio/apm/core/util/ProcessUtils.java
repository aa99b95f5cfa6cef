/*
 * Finds and caches the current process name. It first searches ActivityManager's running processes
 * for this pid, then reads /proc/self/cmdline, and finally falls back to "unknown". The raw name
 * is cached in rawProcessName and a sanitized copy in processName, so the lookups repeat only
 * while a cache is still empty.
 */
package com.alberio.apm.core.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alberio.apm.core.ApmLog;
import com.alberio.muf.Utils;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

@ModuleAnnotation("")
public final class ProcessUtils {
    /**
     * The raw name is shared by getProcessName and findProcessNameFromRunning, so whichever runs
     * first fills it for the other. Once non-empty, it is never recomputed.
     */
    private static String rawProcessName;
    /**
     * The sanitized name returned by getProcessName; the emptiness check below makes it a
     * compute-once value.
     */
    private static String processName;

    public static boolean isMainProcess(Context context) {
        return Utils.isMainProcess(context);
    }

    /**
     * Returns the name of the current process.
     * 
     * @return name of the current process
     */
    public static String getProcessName(Context context) {
        if (TextUtils.isEmpty(processName)) {
            // The pattern is compiled on every uncached call; whatever it matches is replaced by
            // underscores at the sanitizing step.
            Pattern pattern = Pattern.compile("");
            if (TextUtils.isEmpty(rawProcessName)) {
                int pid = android.os.Process.myPid();
                ActivityManager manager =
                        (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                boolean found = false;
                // getRunningAppProcesses may return null. It is swapped for an empty list, so the
                // loop runs zero times and the cmdline fallback is used.
                List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo process : processes != null ? processes
                        : Collections.<ActivityManager.RunningAppProcessInfo>emptyList()) {
                    if (pid == process.pid) {
                        rawProcessName = process.processName;
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    rawProcessName = readProcessNameFromCmdline();
                    if (TextUtils.isEmpty(rawProcessName)) {
                        rawProcessName = "unknown";
                    }
                }
            }

            // Sanitizing runs even when rawProcessName was already cached, as long as processName
            // is empty.
            processName = pattern.matcher(rawProcessName).replaceAll("_").trim();

            try {
                byte[] data = processName.getBytes("UTF-8");
                // The limit counts UTF-8 bytes, not characters, so multi-byte names reach it
                // sooner. A longer name is replaced by its md5String digest.
                if (data.length > 200) {
                    processName = com.alberio.muf.auth.HashUtils.md5String(processName);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return processName;
    }

    /**
     * Returns the current process's name by checking all the running processes,
     * falling back to /proc/self/cmdline.
     * 
     * @return name of the current process
     */
    private static String findProcessNameFromRunning(Context context) {
        // Runs the same lookup as getProcessName but returns the raw, unsanitized name, returning
        // as soon as the pid matches.
        if (TextUtils.isEmpty(rawProcessName)) {
            int pid = android.os.Process.myPid();
            ActivityManager manager =
                    (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo process : processes != null ? processes
                    : Collections.<ActivityManager.RunningAppProcessInfo>emptyList()) {
                if (pid == process.pid) {
                    rawProcessName = process.processName;
                    return rawProcessName;
                }
            }
            rawProcessName = readProcessNameFromCmdline();
            if (TextUtils.isEmpty(rawProcessName)) {
                rawProcessName = "unknown";
            }
        }

        return rawProcessName;
    }

    /**
     * cmdline holds the arguments separated by NUL bytes. The loop stops at the first 0 (end of
     * the first argument) or at -1 (end of file), and also after 256 bytes. For example,
     * "app:worker\0--flag" yields "app:worker".
     */
    private static String readProcessNameFromCmdline() {
        FileInputStream in = null;
        try {
            in = new FileInputStream("/proc/self/cmdline");

            byte[] buffer = new byte[256];
            int len = 0;
            int b;
            while ((b = in.read()) > 0 && len < buffer.length) {
                buffer[len++] = (byte) b;
            }

            // If nothing was read, or any Throwable is logged, the method returns null; callers
            // then turn that into "unknown".
            if (len > 0) {
                return new String(buffer, 0, len, "UTF-8");
            }
        } catch (Throwable t) {
            ApmLog.d("",
                    "ProcessUtils getCurrentProcessName: got exception: " + Log.getStackTraceString(t));
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable t) {
                    ApmLog.d("",
                            "ProcessUtils getCurrentProcessName: got exception: " + Log.getStackTraceString(t));
                }
            }
        }

        return null;
    }

}
