/*
 * Keeps one process-wide writer that appends each formatted player event as one line to a per-day
 * log file, then hands the same event map to PlayerLogUploader. init must succeed first. It stores
 * the application context, configures the uploader, picks external files storage or else the app
 * data directory, creates a "log" subdirectory and opens ws_player_event_<yyyyMMdd>.log in append
 * mode. Until then, or after a write error, saveAndReport still forwards events to the uploader
 * but writes nothing locally. Writes and init are serialized on the instance monitor.
 */
package com.alberio.apm.media.playerlog;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.alberio.apm.media.mufkit.WSSPMKit;
import com.alberio.apm.media.session.config.ConfigData;
import com.alberio.apm.media.support.LogFormatter;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
public final class PlayerLogManager {

    /**
     * Volatile so the double-checked locking in getInstance never publishes a half-built instance
     * to another thread.
     */
    private static volatile PlayerLogManager instance;
    private Context context;
    /**
     * Becomes true only once the stream is open, and false again when a write fails; writeLine
     * does nothing while it is false.
     */
    private volatile boolean opened = false;
    private FileOutputStream outputStream;
    private final PlayerLogUploader uploader;
    private LogFormatter formatter;

    private static final String LOG_TAG = "WriteOrReporterPost";

    private PlayerLogManager() {
        uploader = new PlayerLogUploader();
        formatter = new LogFormatter();
    }

    public static PlayerLogManager getInstance() {
        if (instance == null) {
            synchronized (PlayerLogManager.class) {
                // Checked again under the lock so two threads racing past the first check still
                // create only one instance.
                if (instance == null) {
                    instance = new PlayerLogManager();
                }
            }
        }
        return instance;
    }

    private static File getStorageDir(Context context) {
        if (context == null) {
            return null;
        }
        File rootDir = null;
        String externalPath = null;
        String internalPath = null;
        // External app storage is tried when the medium is mounted or not removable.
        // getExternalFilesDir can still return null, which drops through to the internal data
        // directory.
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())
                || !android.os.Environment.isExternalStorageRemovable()) {
            rootDir = context.getExternalFilesDir(null);
            if (rootDir != null) {
                externalPath = rootDir.getPath();
            }
        }
        if (externalPath == null) {
            final ApplicationInfo appInfo = context.getApplicationInfo();
            internalPath = appInfo.dataDir;
        }
        String path = (externalPath != null) ? externalPath : internalPath;
        if (path == null) {
            return null;
        }
        return new File(path);
    }

    /**
     * On an IOException the stream is closed and discarded and opened is cleared. Later lines are
     * then skipped, and a fresh init call is allowed again.
     */
    private synchronized void writeLine(String line) {
        if (!opened) {
            return;
        }
        if (outputStream == null) {
            return;
        }
        try {
            // Encodes with the platform default charset; the newline and flush after it keep one
            // event per line on disk.
            outputStream.write(line.getBytes());
            outputStream.write('\n');
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                outputStream.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            outputStream = null;
            opened = false;
        }
    }

    private final static String LOG_DIR_NAME = "log";

    /**
     * Resolves the same directory that init builds, creating it if absent; returns null when no
     * storage root is found.
     */
    private String getLogDirectory() {
        File dir = getStorageDir(context);
        if (dir != null) {
            File logDir = new File(dir, LOG_DIR_NAME);
            if (!logDir.exists()) {
                logDir.mkdir();
            }
            return logDir.getAbsolutePath();
        }
        return null;
    }

    private void writeFormatted(Map<String, Object> event) {
        String line = formatter.format(event);
        writeLine(line);
    }

    public final synchronized void saveAndReport(Map<String, Object> event) {
        // The line is formatted before the uploader runs, because the uploader removes "accesslog"
        // from this same map and adds its own keys.
        writeFormatted(event);
        uploader.saveAndReport(event);
    }

    public final synchronized boolean init(WSSPMKit reporter, Context context, ConfigData config) {
        // A second init while a file is open returns false and leaves the context and uploader as
        // they are.
        if (opened) {
            return false;
        }
        if (context == null) {
            return false;
        }
        this.context = context.getApplicationContext();
        // The uploader is configured before the directory check, so it keeps its settings even
        // when init later returns false.
        uploader.setup(reporter, context, config);

        File dir = getStorageDir(this.context);
        String dirPath = null;
        if (dir != null) {
            File logDir = new File(dir, LOG_DIR_NAME);
            if (!logDir.exists()) {
                logDir.mkdir();
            }
            dirPath = logDir.getAbsolutePath();
        }
        if (TextUtils.isEmpty(dirPath)) {
            return false;
        }

        // The date is fixed when init runs, so a process that keeps running into the next day
        // still appends to the file named for the day it opened.
        final String dateStr = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date(System.currentTimeMillis()));

        String filename = EVENT_FILE_PREFIX + "_" + dateStr + ".log";
        File file = new File(dirPath, filename);
        try {
            // Append mode means repeated inits on the same day extend one file instead of
            // truncating it.
            outputStream = new FileOutputStream(file, true);
            opened = true;
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    private static final String EVENT_FILE_PREFIX = "ws_player_event";

}
