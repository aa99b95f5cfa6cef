/*
 * Lazily loaded singleton over a properties file in the directory that
 * StorageDirs.getDirectory("") returns; the holder class creates the single instance on first
 * access. If the directory or file is absent or unreadable, properties stays null and every lookup
 * returns null. Values that are found are returned trimmed.
 */
package com.alberio.apm.media.session.config;

import com.alberio.apm.media.support.StorageDirs;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
public final class SpmConfig {

    private static final String FILE_NAME = "alberio_spm.conf";

    /**
     * Stays null until a file loads; null means no overrides at all rather than an empty set.
     */
    private Properties properties = null;

    private SpmConfig() {
        try {
            File dir = StorageDirs.getDirectory("");
            if (null != dir) {
                File file = new File(dir, FILE_NAME);
                if (file.exists()) {
                    loadFile(file);
                }
            }
        } catch (Exception e) {
        }
    }

    private static SpmConfig getInstance() {
        return SpmConfig.SingletonHolder.getInstance();
    }

    private void loadFile(File file) {
        Properties properties = new Properties();
        try (FileInputStream in = new FileInputStream(file)) {
            properties.load(in);
        } catch (IOException e) {
            // On a read error any earlier properties are kept; a new set replaces the old one only
            // after a complete load.
            return;
        }
        this.properties = properties;
    }

    private void setProperty(String key, String value) {
        // Changes live only in memory and are dropped when no file was loaded.
        if (null == properties) {
            return;
        }
        properties.setProperty(key, value);
    }

    private String readProperty(String key) {
        return getProperty(key);
    }

    /**
     * Re-reads the same file; if it has since disappeared, the current values are kept.
     */
    private void reloadFile() {
        File dir = StorageDirs.getDirectory("");
        if (null == dir) {
            return;
        }
        File file = new File(dir, FILE_NAME);
        if (!file.exists()) {
            return;
        }
        loadFile(file);
    }

    public final String getProperty(String key) {
        if (properties == null) {
            return null;
        }
        String property = properties.getProperty(key);
        if (property == null) {
            return null;
        }
        // Trimming makes " x " and "x" read the same; a blank value becomes an empty string, which
        // callers test with TextUtils.isEmpty.
        return property.trim();
    }

    @ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
    public static final class SingletonHolder {
        private static final SpmConfig INSTANCE = new SpmConfig();

        private SingletonHolder() {
        }

        public static SpmConfig getInstance() {
            return SingletonHolder.INSTANCE;
        }
    }

    @ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
    public static final class Keys {
        /**
         * Keys for lookups in the properties file; masp_config holds inline configuration JSON for
         * LocalConfigProvider.
         */
        public static final String REPORT_SERVER_URL_KEY = "report_server_url";
        public static final String MASP_CONFIG_KEY = "masp_config";
    }
}
