/*
 * Loads an optional properties file named alberio_apm.conf once, when InstanceHolder first builds
 * its INSTANCE, and serves its values trimmed through getProperty. The file is searched for first
 * in the app cache directory, then in the app's external files directory when external storage is
 * usable, and the first existing file wins. If no file exists, or any step of the search or load
 * fails, props stays null and every lookup answers null. putProperty changes only the loaded copy
 * in memory.
 */
package com.alberio.apm.core.config2;

import android.content.Context;
import android.os.Environment;

import com.alberio.apm.core.ApmLog;
import com.alberio.apm.core.config.ApmManager;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class LocalConfigFile {

    private static final String CONF_FILE_NAME = "alberio_apm.conf";
    /**
     * Null until a file loads successfully; getProperty and putProperty both treat null as "no
     * config file".
     */
    private Properties props = null;

    private LocalConfigFile() {
        // Any exception during the search is swallowed, including one raised when ApmManager has
        // no application yet, and props then stays null.
        try {
            File conf = null;
            Context context = ApmManager.getInstance().application;
            if (context != null) {
                File cacheDir = context.getCacheDir();
                conf = new File(cacheDir, CONF_FILE_NAME);
                // A missing cache file resets conf to null so that the external-storage search
                // below runs.
                if (!conf.exists()) {
                    conf = null;
                }
            }

            if (conf == null) {
                File root = null;
                String storage = Environment.getExternalStorageState();
                // External storage counts as usable when it is mounted, or when it is built in
                // (not removable) whatever its state.
                boolean accessible = Environment.MEDIA_MOUNTED.equals(storage) || !Environment.isExternalStorageRemovable();
                if (accessible) {
                    File sd = context.getExternalFilesDir(null);
                    // With an empty dirName, root resolves to the external files directory itself.
                    // The code creates it if it is absent and rejects it if that path is a plain
                    // file.
                    String dirName = "";
                    root = new File(sd, dirName);
                    if (root.exists()) {
                        if (!root.isDirectory()) {
                            ApmLog.e("FileUtils", "the dirName : " + dirName + "has already exit,  can't use this name");
                            root = null;
                        }
                    } else {
                        // mkdir creates only the last path component; when it fails, root becomes
                        // null and the external lookup is skipped.
                        boolean result = root.mkdir();
                        if (!result) {
                            ApmLog.e("FileUtils", "the dirName : " + dirName + " create failure");
                            root = null;
                        }
                    }
                } else {
                    ApmLog.e("FileUtils", "the external storage not available");
                }

                if (root != null) {
                    conf = new File(root, CONF_FILE_NAME);
                    if (!conf.exists()) {
                        conf = null;
                    }
                }
            }
            // Only a file that exists reaches loadFile.
            if (conf != null) {
                loadFile(conf);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns the same INSTANCE as the public InstanceHolder.getInstance, which is the entry point
     * other classes use.
     */
    private static LocalConfigFile getInstance() {
        return LocalConfigFile.InstanceHolder.getInstance();
    }

    /**
     * Parses into a fresh Properties object and assigns props only after load succeeds, so an
     * IOException leaves props as it was. The finally block closes the stream on both paths.
     */
    private void loadFile(File file) {
        Properties p = new Properties();
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            p.load(in);
        } catch (IOException e) {
            return;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignore) {
                }
            }
        }
        props = p;
    }

    /**
     * Changes only the in-memory copy and never writes the file; it does nothing when no file was
     * loaded.
     */
    private void putProperty(String key, String value) {
        if (props == null) {
            return;
        }
        props.setProperty(key, value);
    }

    private String lookupProperty(String key) {
        return getProperty(key);
    }

    /**
     * Returns null when no file was loaded or the key is absent. Otherwise it returns the value
     * with outer whitespace removed, e.g. "  abc " becomes "abc".
     */
    public final String getProperty(String key) {
        if (props == null) {
            return null;
        }
        String v = props.getProperty(key);
        if (v == null) {
            return null;
        }
        return v.trim();
    }

    /**
     * Repeats the constructor's search, except that the external fallback is the root of external
     * storage rather than the app's external files directory, and exceptions are not caught here.
     */
    private void loadConfFile() {
        File conf = null;
        Context context = ApmManager.getInstance().application;
        if (context != null) {
            File cacheDir = context.getCacheDir();
            conf = new File(cacheDir, CONF_FILE_NAME);
            if (!conf.exists()) {
                conf = null;
            }
        }

        if (conf == null) {
            File root = null;
            String storage = Environment.getExternalStorageState();
            boolean accessible = Environment.MEDIA_MOUNTED.equals(storage) || !Environment.isExternalStorageRemovable();
            if (accessible) {
                File sd = Environment.getExternalStorageDirectory();
                String dirName = "";
                root = new File(sd, dirName);
                if (root.exists()) {
                    if (!root.isDirectory()) {
                        ApmLog.e("FileUtils", "the dirName : " + dirName + "has already exit,  can't use this name");
                        root = null;
                    }
                } else {
                    boolean result = root.mkdir();
                    if (!result) {
                        ApmLog.e("FileUtils", "the dirName : " + dirName + " create failure");
                        root = null;
                    }
                }
            } else {
                ApmLog.e("FileUtils", "the external storage not available");
            }

            if (root != null) {
                conf = new File(root, CONF_FILE_NAME);
                if (!conf.exists()) {
                    conf = null;
                }
            }
        }
        if (conf != null) {
            loadFile(conf);
        }
    }

    @ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
    public static final class Keys {
        /**
         * MaspConfigProvider also uses this key in ConfigStore to cache the last server response.
         */
        public static final String CONF_KEY = "masp_config";
        public static final String REPORT_SERVER_URL_KEY = "report_server_url";
    }

    /**
     * Initialization-on-demand holder: the JVM runs the LocalConfigFile constructor, and with it
     * the file search, once, on first access to INSTANCE, and class-initialization locking keeps
     * concurrent callers to one construction.
     */
    @ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
    public static final class InstanceHolder {
        private static final LocalConfigFile INSTANCE = new LocalConfigFile();

        private InstanceHolder() {
        }

        public static LocalConfigFile getInstance() {
            return LocalConfigFile.InstanceHolder.INSTANCE;
        }
    }
}
