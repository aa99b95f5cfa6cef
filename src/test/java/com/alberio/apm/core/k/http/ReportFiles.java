package com.alberio.apm.core.k.http;

import android.content.Context;

import com.alberio.apm.core.engine.ReportEngine;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads what the report engine wrote under the app's cache folders.
 */
public final class ReportFiles {
    private ReportFiles() {
    }

    /**
     * Stops the report engine and hands its open log files on, so the next test's engine opens new
     * ones in that test's folders (the engine is a process-wide singleton).
     */
    public static void stopEngine() throws Exception {
        ReportEngine engine = ReportEngine.getInstance();
        engine.stop();
        Method flush = ReportEngine.class.getDeclaredMethod("flush");
        flush.setAccessible(true);
        flush.invoke(engine);
    }

    /**
     * The first report line containing all the parts, waiting up to five seconds; null if none.
     */
    public static String awaitLine(Context context, String... parts) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            for (File root : new File[]{context.getExternalCacheDir(), context.getCacheDir()}) {
                String line = find(root, parts);
                if (line != null) {
                    return line;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static String find(File file, String... parts) throws IOException {
        if (file == null) {
            return null;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                String line = find(child, parts);
                if (line != null) {
                    return line;
                }
            }
            return null;
        }
        if (!file.getName().endsWith(".log")) {
            return null;
        }
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            boolean all = true;
            for (String part : parts) {
                all &= line.contains(part);
            }
            if (all) {
                return line;
            }
        }
        return null;
    }
}
