/*
 * Storage helpers that prefer external storage when it is mounted or built-in, and fall back to
 * internal app directories. The class can create an external directory, recursively delete a file
 * tree, overwrite a file with part of a byte array, and gzip bytes in memory. I/O errors are
 * logged or printed rather than thrown, so failure shows up as a null result or a file left as it
 * was.
 */
package com.alberio.apm.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;

import com.alberio.apm.core.ApmLog;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

@ModuleAnnotation("")
public final class StorageUtils {
    /**
     * Returns the directory if it already exists as one, and otherwise creates a single level with
     * mkdir. It logs and returns null when storage is unusable, when mkdir fails, or when a plain
     * file already has that name.
     */
    private static File createExternalDir(String dirName) {
        String error;
        // External storage counts as usable when it is mounted, or when it is not removable
        // (built-in).
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            File sdcard = Environment.getExternalStorageDirectory();
            File dir = new File(sdcard, dirName);
            if (!dir.exists()) {
                if (dir.mkdir()) {
                    return dir;
                }
                error = "the dirName : " + dirName + " create failure";
            } else if (dir.isDirectory()) {
                return dir;
            } else {
                error = "the dirName : " + dirName + "has already exit,  can't use this name";
            }
        } else {
            error = "the external storage not available";
        }

        ApmLog.e("FileUtils", error);
        return null;
    }

    /***
     * 获取cache地址
     */
    public static String getCachePath(Context context) {
        // A null context gives null, so callers must check the result.
        if (context == null) {
            return null;
        }
        String cachePath = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            File dir = context.getExternalCacheDir();
            if (dir != null) {
                cachePath = dir.getPath();
            }
        }
        // Falls back to the internal cache directory when external storage is unusable or
        // getExternalCacheDir returns null, for example when the volume is unavailable.
        if (cachePath == null) {
            cachePath = context.getCacheDir().getPath();
        }
        return cachePath;
    }

    /***
     * 获取 files的目录
     * @param context 上下文
     * @return files的目录
     */
    private static String getFilesPath(Context context) {
        if (context == null) {
            return null;
        }
        String filesPath = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            // Passing null asks for the root of the app's external files directory rather than a
            // typed subdirectory.
            File dir = context.getExternalFilesDir(null);
            if (dir != null) {
                filesPath = dir.getPath();
            }
        }
        if (filesPath == null) {
            // The fallback is the app's data directory, which is the parent of its internal files
            // directory, not the files directory itself.
            ApplicationInfo appInfo = context.getApplicationInfo();
            filesPath = appInfo.dataDir;
        }
        return filesPath;
    }

    /***
     * 删除文件或者文件夹
     */
    public static void deleteFile(File file) {
        // Null or nonexistent input does nothing.
        if (file == null) {
            return;
        }
        if (!file.exists()) {
            return;
        }
        if (!file.isDirectory()) {
            // A plain file is deleted here. listFiles then gives null for it, and the method
            // returns at the null check.
            file.delete();
        }
        File[] childs = file.listFiles();
        // listFiles also returns null on an I/O error. The delete that follows then fails silently
        // if the directory still has contents.
        if (childs == null) {
            file.delete();
            return;
        }
        if (childs.length == 0) {
            file.delete();
            return;
        }
        // Children are removed before their parent because File.delete cannot remove a non-empty
        // directory. Delete results are ignored, so anything that fails to delete is left in place
        // without notice.
        for (int i = 0; i < childs.length; i++) {
            if (childs[i].isDirectory()) {
                deleteFile(childs[i]);
            } else {
                childs[i].delete();
            }
        }
        file.delete();
    }

    /**
     * 写入文件
     */
    public static void writeFile(byte[] temp, int len, String path) {
        FileOutputStream os = null;
        try {
            // Append mode is false, so an existing file is truncated. Only temp[0..len) is
            // written, and a len outside temp's bounds throws IndexOutOfBoundsException, which
            // these catches do not handle.
            os = new FileOutputStream(path, false);
            os.write(temp, 0, len);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    // Flush and close run in finally, so the stream is released even when write
                    // fails.
                    os.flush();
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * GZIP压缩字节数组
     */
    private static byte[] gzip(byte[] values) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(bos);
            gzip.write(values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (gzip != null) {
                try {
                    // Closing finishes the GZIP stream and writes its trailer, which is why bos is
                    // read only after close. After a failure, whatever reached bos is returned,
                    // which may be empty.
                    gzip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bos.toByteArray();
    }
}
