/*
 * Crash files are produced by writeCrash, which prunes the oldest files and then writes a header
 * plus the stack trace. reportCrash packs the file path with device and app fields into a map for
 * the inherited report call. The uncaught handler and recordError both run that pair, gated on the
 * volatile started flag, and only the handler then chains to the handler that was the default
 * before start. start and stop are synchronized with each other, while the handler and recordError
 * read started without the lock.
 */
package com.alberio.muf;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.alberio.muf.auth.Constants;
import com.alberio.muf.auth.KitEngine;
import com.alberio.muf.auth.StoragePaths;
import com.alberio.muf.log.LogFacade;
import com.alberio.muf.misc.CryptoUtils;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Crash capture: while started, an uncaught exception is written to a crash file under the crash
 * folder and queued for upload as "muf-crash" before the previous handler runs. Files of earlier
 * runs are uploaded at start; at most crashTrackMaxCount files are kept.
 */
@ModuleAnnotation("667cf44fb201e4b616bf5a6a3fe5060202c1102c")
public final class MUFCrashKit extends MUFKit {
    private static final String TAG = "MUFCrashKit";

    private final Context context;
    private final int maxCount;
    /**
     * Volatile because the handler reads it on whichever thread crashed, without the lock that
     * start and stop hold.
     */
    private volatile boolean started = false;
    private Thread.UncaughtExceptionHandler previous;

    private final Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            // When started is false, the crash is neither written nor reported, only forwarded.
            if (started) {
                KitEngine.isCrashed.set(true);
                File file = writeCrash(thread, throwable);
                if (file != null) {
                    reportCrash(file);
                }
            }
            // Chaining comes last, so the file and the report request exist before control passes
            // to the earlier handler.
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        }
    };

    private MUFCrashKit(Context context, MUFKitConfig config) {
        super(context, config);
        this.context = context;
        // A config that is not a MUFCrashConfig, or a count of zero or less, falls back to 10
        // files.
        int count = config instanceof MUFCrashConfig ? ((MUFCrashConfig) config).crashTrackMaxCount : 10;
        this.maxCount = count > 0 ? count : 10;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping when this handler is already the default keeps previous from pointing at
        // itself, which would make the handler call itself without end.
        if (current != handler) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // Every crash file still on disk is queued again here, including files written just before
        // an earlier process ended.
        File[] files = crashFiles();
        for (File file : files) {
            reportCrash(file);
        }
    }

    public synchronized void stop() {
        started = false;
        // The default is restored only while this handler is still the default, so a handler
        // installed by other code after start is left in place.
        if (Thread.getDefaultUncaughtExceptionHandler() == handler) {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    /**
     * Records an error that did not end the process (an ANR, for example) like a crash.
     */
    public void recordError(Thread thread, Throwable throwable) {
        if (!started) {
            return;
        }
        File file = writeCrash(thread, throwable);
        if (file != null) {
            reportCrash(file);
        }
    }

    public boolean isStarted() {
        return started;
    }

    private File[] crashFiles() {
        File[] files = new File(StoragePaths.getCrashDir()).listFiles();
        if (files == null) {
            return new File[0];
        }
        // Names begin with the write time in milliseconds, so sorting by name puts the oldest
        // files first.
        Arrays.sort(files);
        return files;
    }

    File writeCrash(Thread thread, Throwable throwable) {
        File[] files = crashFiles();
        // Enough of the oldest files are deleted that the new file brings the total to maxCount.
        // With maxCount 10 and 12 files, i runs from 0 to 2 and three files are removed, leaving 9
        // plus the new one. With 9 or fewer files, the bound is negative and nothing is removed.
        for (int i = 0; i <= files.length - maxCount; i++) {
            files[i].delete();
        }
        // The crash folder path is joined without a separator, so it must already end with one.
        File file = Utils.createFile(StoragePaths.getCrashDir() + System.currentTimeMillis() + "_crash.log");
        if (file == null) {
            return null;
        }
        // try-with-resources closes the writer on both paths. Any write error is logged and gives
        // null, so callers skip the upload.
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("sessionId: " + KitEngine.getSessionId() + "\n");
            writer.write("time: " + System.currentTimeMillis() + "\n");
            writer.write("model: " + Build.MODEL + "\n");
            writer.write("os: " + Build.VERSION.RELEASE + "\n");
            writer.write("thread: " + thread.getName() + "\n");
            writer.write(Log.getStackTraceString(throwable));
            return file;
        } catch (Exception e) {
            LogFacade.logErrorStackTrace(e);
            return null;
        }
    }

    private void reportCrash(File file) {
        // One map is built per file, holding the upload target, the file's absolute path, the
        // crash type, and session, device and app fields, then handed to report from MUFKit.
        HashMap<String, Object> data = new HashMap<>();
        data.put("url", Constants.uploadUrl);
        data.put("filePath", file.getAbsolutePath());
        data.put("delete", true);
        data.put("isHighLevel", true);
        data.put("type", Constants.TYPE_CRASH);
        data.put("sessionId", KitEngine.getSessionId());
        data.put("packageName", Utils.getReportPackageName(context));
        data.put("platform", Utils.getPlatformName());
        data.put("model", Utils.getModel());
        data.put("codec", Utils.getCodec());
        data.put("appVersion", Utils.getAppVersion(context));
        data.put("sdkVersion", "2.8.2");
        data.put("uuid", CryptoUtils.encrypt(KitEngine.getUuid(context), Constants.secretKey));
        report(data);
    }

    @Override
    public String getVersion() {
        return "1.0.0";
    }

    /**
     * These MUFKit callbacks only log at info level and change no state.
     */
    @Override
    protected void onAuthResponse(Boolean success, int code, String detailA, String detailB, String detailC, long timestamp, String authToken) {
        Log.i(TAG, "onAuthResponse " + success + " " + code);
    }

    @Override
    public void onReportEnd(int code, HashMap<String, Object> result) {
        Log.i(TAG, "onReportEnd " + code);
    }

    @Override
    protected void recvMsg(String msg) {
        Log.i(TAG, "recvMsg " + msg);
    }
}
