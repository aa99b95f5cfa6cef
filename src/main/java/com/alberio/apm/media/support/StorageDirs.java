package com.alberio.apm.media.support;

import android.os.Environment;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.File;

/**
 * Folders on the shared external storage; null while it is not mounted or not writable.
 */
@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
public final class StorageDirs {
    private StorageDirs() {
    }

    /**
     * The folder at that path below the storage root, without creating it ("" gives the root).
     */
    public static File getDirectory(String path) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File root = Environment.getExternalStorageDirectory();
        return path == null || path.isEmpty() ? root : new File(root, path);
    }

    /**
     * The folder at that path below the storage root, created when missing.
     */
    public static File getStorageDir(String path) {
        File dir = getDirectory(path);
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            return null;
        }
        return dir;
    }
}
