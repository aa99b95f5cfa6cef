/*
 * Keeps one process-wide holder of player and device descriptors plus two identifiers. The
 * instance id is an upper-case random UUID made when the class loads. The user id persists across
 * runs in a file under a storage directory. getUserId resolves the user id lazily under the
 * instance lock, reading or creating the file on first use. The descriptor fields keep placeholder
 * values until something assigns them.
 */
package com.alberio.apm.media.event;

import com.alberio.apm.media.support.StorageDirs;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * @desc: 当前播放器的标识信息
 */
@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
public final class PlayerIdentity {

    /**
     * Created eagerly when the class is initialised, so getInstance always returns this object and
     * its instanceId stays fixed for the process.
     */
    private static final PlayerIdentity INSTANCE = new PlayerIdentity();
    private static final String STORAGE_DIR = "alberio/apm/player/id";
    private static final String USER_ID_FILE_NAME = "user.id";

    public String deviceName = "unknown";
    public String sdkVersion = "0.0.0";
    public String appVersion = "0.0.0";
    public String networkType = "unknown";
    public String carrier = "unknown";
    /**
     * Upper-case random UUID, 36 characters; nothing stores it, so each process start gets a new
     * one.
     */
    final String instanceId = UUID.randomUUID().toString().toUpperCase();

    private PlayerIdentity() {
    }

    /**
     * 实例对象
     *
     * @return the singleton
     */
    public static PlayerIdentity getInstance() {
        return INSTANCE;
    }

    private void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    private String getDeviceName() {
        return this.deviceName;
    }

    private void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    private String getSdkVersion() {
        return this.sdkVersion;
    }

    private void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    private String getAppVersion() {
        return this.appVersion;
    }

    private void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    private String getNetworkType() {
        return this.networkType;
    }

    private void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    private String getCarrier() {
        return this.carrier;
    }

    private String getInstanceId() {
        return this.instanceId;
    }

    /**
     * The value "unknown" doubles as the not-yet-loaded marker, compared case-insensitively in
     * getUserId.
     */
    private String userId = "unknown";

    /**
     * 用户ID
     *
     * @return the userId
     */
    public final synchronized String getUserId() {
        // The method is synchronized, so two threads cannot both create and write a new id on
        // first use.
        if ("unknown".equalsIgnoreCase(this.userId)) {
            String loaded = loadOrCreateUserId();
            // After an I/O failure the marker stays in place, so this call returns null and the
            // next call tries the file again.
            if (loaded == null) {
                return null;
            }
            this.userId = loaded;
        }
        return this.userId;
    }

    private static String loadOrCreateUserId() {
        File dir = StorageDirs.getStorageDir(STORAGE_DIR);
        // With no storage directory, a fresh UUID is returned without being saved. getUserId
        // caches it, so it stays the same only for this process.
        if (dir == null) {
            return UUID.randomUUID().toString().toUpperCase();
        }
        File userIdFile = new File(dir.getPath(), USER_ID_FILE_NAME);
        try {
            // A file shorter than 36 bytes, the length of a UUID string, is treated as absent and
            // rewritten. Bytes after the first 36 are ignored.
            if (userIdFile.exists() && userIdFile.length() >= 36) {
                try (FileInputStream in = new FileInputStream(userIdFile)) {
                    byte[] userIdBytes = new byte[36];
                    // readFully either fills all 36 bytes or throws an IOException, which is
                    // caught below.
                    new DataInputStream(in).readFully(userIdBytes);
                    return new String(userIdBytes);
                }
            } else {
                String userId = UUID.randomUUID().toString().toUpperCase();
                // FileOutputStream truncates any existing short file before the new id is written.
                try (FileOutputStream out = new FileOutputStream(userIdFile)) {
                    out.write(userId.getBytes());
                }
                return userId;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after one of the caught exceptions.
        return null;
    }

}
