/*
 * Loads a native library by short name, preferring a file already placed under the app cache
 * directory in a subfolder named after the current process. copySoToFiles deletes any previous
 * copy in the files directory, copies the cached file there and returns its path, and loadLibrary
 * then loads that path through PluginHelper. When no copy is made, loadLibrary falls back to
 * loading the library by name.
 */
package com.alberio.apm.core.acc;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alberio.apm.core.util.ProcessUtils;
import com.alberio.muf.plugin.ModuleAnnotation;
import com.alberio.muf.plugin.PluginHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Locale;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class LibraryLoader {

    private static final String TAG = "ACC.LibraryLoader";

    /**
     * Returns null when external storage is unavailable; otherwise the path has no trailing slash
     * and ends in the process name.
     */
    public static String getExternalCachePath(Context context) {
        File cacheDir = context.getApplicationContext().getExternalCacheDir();
        if (cacheDir == null) {
            return null;
        }
        return cacheDir.getAbsolutePath() + "/" + ProcessUtils.getProcessName(context);
    }

    /**
     * For the name acc the file is libacc.so. The copied path is returned when the copy works;
     * otherwise the returned path is nativeLibraryDir/libacc.so, even though the library was
     * loaded by name.
     */
    public static String loadLibrary(Context context, String name) throws Throwable {
        String filename = "lib" + name + ".so";
        String soPath = copySoToFiles(context, filename);
        if (!TextUtils.isEmpty(soPath)) {
            // success
            Log.d(TAG, "copy so success");
            Log.i(TAG, String.format(Locale.US, "load %s from %s", filename, soPath));
            PluginHelper.load(soPath);
            return soPath;
        } else {
            // default
            Log.i(TAG, "load default " + filename);
            PluginHelper.loadLibrary(name);
        }
        return getNativeLibDir(context) + filename;
    }

    /**
     * Copies the whole source file through channels and closes both channels even when the
     * transfer throws.
     */
    private static void copyFile(File sfile, File dfile) throws IOException {
        FileChannel in = null;
        FileChannel out = null;
        try {
            in = new FileInputStream(sfile).getChannel();
            out = new FileOutputStream(dfile).getChannel();
            out.transferFrom(in, 0, in.size());
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }

    private static String getNativeLibDir(Context context) {
        return context.getApplicationInfo().nativeLibraryDir + "/";
    }

    private static String copySoToFiles(Context context, String filename) {
        // 先删除历史文件
        File filesDir = context.getFilesDir();
        if (filesDir == null) {
            return null;
        }
        File dstFile = new File(filesDir, filename);
        // An old copy is removed first so a stale library is never loaded from the files directory
        // when the cache has no file; if removal fails, null is returned and the caller loads by
        // name.
        if (dstFile.exists() && !dstFile.delete()) {
            Log.e(TAG, filename + " delete failed");
            return null;
        }
        File cacheDir = context.getCacheDir();
        String cachePath = cacheDir == null ? null
                : cacheDir.getAbsolutePath() + "/" + ProcessUtils.getProcessName(context);
        if (!TextUtils.isEmpty(cachePath)) {
            File file = new File(cachePath, filename);
            if (file.exists()) {
                FileChannel in = null, out = null;
                try {
                    try {
                        in = new FileInputStream(file).getChannel();
                        out = new FileOutputStream(dstFile).getChannel();
                        out.transferFrom(in, 0, in.size());
                    } finally {
                        if (in != null) {
                            in.close();
                        }
                        if (out != null) {
                            out.close();
                        }
                    }
                    return dstFile.getAbsolutePath();
                } catch (IOException io) {
                    Log.e(TAG, "copySoFromSdcardToFiles", io);
                }
            }
        }
        return null;
    }
}
