/*
 * Turns the "accesslog" text of a player event into a timestamped file under the cache directory
 * and submits the event to the WSSPMKit reporter. setup must run first; it picks the external
 * cache directory when usable, otherwise the internal one, and stores the config and reporter.
 * saveAndReport takes the log text out of the map and writes it to
 * player/<yyyyMMdd_HHmmss_SSS>_player.log. It then adds filePath, url, delete and isHighLevel to
 * the same map, reports it and deletes the local file.
 */
package com.alberio.apm.media.playerlog;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.alberio.apm.media.log.LogManager;
import com.alberio.apm.media.mufkit.WSSPMKit;
import com.alberio.apm.media.session.config.ConfigData;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
final class PlayerLogUploader {

    private static final String TAG = "[MONITOR]";
    /**
     * These fields stay null until setup runs; saveAndReport skips reporting when reporter is null
     * and uses a built-in URL when config is null.
     */
    WSSPMKit reporter;
    ConfigData config;
    String cacheDir;

    void setup(WSSPMKit reporter, Context context, ConfigData config) {
        String externalCachePath = null;
        if (context != null) {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    || !Environment.isExternalStorageRemovable()) {
                final File externalCacheDir = context.getExternalCacheDir();
                if (externalCacheDir != null) {
                    externalCachePath = externalCacheDir.getPath();
                }
            }
            if (externalCachePath == null) {
                externalCachePath = context.getCacheDir().getPath();
            }
        } else {
            externalCachePath = null;
        }
        this.cacheDir = externalCachePath;
        this.config = config;
        this.reporter = reporter;
    }

    /**
     * 保存到文件并通过 MUF 上报
     */
    void saveAndReport(Map<String, Object> event) {
        if (event == null) return;
        // Removing the key means the caller's map no longer holds the raw log text after this
        // call.
        String accessLog = (String) event.remove("accesslog");
        byte[] data = TextUtils.isEmpty(accessLog) ? null : accessLog.getBytes();
        // A missing or empty access log is logged as an error, and nothing is written or reported.
        if (data == null || data.length == 0) {
            LogManager.logError(TAG, "player log is empty.");
            return;
        }

        // The millisecond timestamp gives each call its own file name, for example
        // 20xx0101_120000_123_player.log.
        String dateStr = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.getDefault()).format(new Date(System.currentTimeMillis()));

        File dir = new File(cacheDir, "player/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String filename = dateStr + "_player.log";
        File file = new File(dir, filename);

        // write to file
        int len = data.length;
        String filePath = file.getPath();
        FileOutputStream out = null;
        try {
            // False truncates, so the file holds only this event's log bytes.
            out = new FileOutputStream(filePath, false);
            out.write(data, 0, len);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            return;
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (file.exists()) {
            LogManager.debug(TAG, "player log save success : " + file.getPath());
            event.put("filePath", file.getPath());
        }

        if (file != null) {
            // report log via MUF
            String url;
            event.put("filePath", file.getPath());
            // Prefers the configured reportUrl and uses the built-in default endpoint only when no
            // config was given.
            if (config != null) {
                url = config.reportUrl;
            } else {
                url = "https://logs.upload.example/sce/upload";
            }
            event.put("url", url);
            event.put("delete", false);
            event.put("isHighLevel", false);
            if(reporter != null) {
                // The cast requires the caller to pass a HashMap.
                reporter.reportLog((HashMap<String, Object>) event);
            }
            // The local file is deleted as soon as reportLog returns, and the info message is
            // logged whether or not a reporter was set.
            file.delete();
            LogManager.info(TAG, "player log report success : " + file.getPath());
        }
    }

}
