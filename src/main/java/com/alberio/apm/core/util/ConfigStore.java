/*
 * Reads and writes string values in a per-process SharedPreferences file, encrypting each value on
 * put and decrypting it on read with one key. Builder chooses the file and the key, and the
 * store's single Editor gathers puts until apply writes them.
 */
package com.alberio.apm.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.alberio.muf.plugin.ModuleAnnotation;

/**
 * Preferences of one process (file "wsapm_<process>"), values kept XXTEA-encrypted with the
 * builder's key.
 */
@ModuleAnnotation("")
public final class ConfigStore {
    private final SharedPreferences preferences;
    private final String key;
    /**
     * Made once in the constructor, after preferences and key are set, because its field
     * initializer needs them. Puts from all callers accumulate in it until apply.
     */
    public final Editor editor;

    private ConfigStore(SharedPreferences preferences, String key) {
        this.preferences = preferences;
        this.key = key == null ? "" : key;
        this.editor = new Editor();
    }

    /**
     * The stored value, or "" when absent or unreadable.
     */
    public String getString(String name) {
        String stored = preferences.getString(name, "");
        if (TextUtils.isEmpty(stored)) {
            return "";
        }
        try {
            // Any Base64 or decryption failure, such as a wrong key, also yields "".
            return XxteaCipher.decryptToString(Base64.decode(stored, Base64.NO_WRAP), key);
        } catch (Exception e) {
            return "";
        }
    }

    @ModuleAnnotation("")
    public final class Editor {
        private final SharedPreferences.Editor editor = preferences.edit();

        public Editor putString(String name, String value) {
            // A null value is stored as a plain "" and reads back as "".
            editor.putString(name, value == null ? "" : XxteaCipher.encryptToBase64(value, key));
            return this;
        }

        public void apply() {
            editor.apply();
        }
    }

    @ModuleAnnotation("")
    public static final class Builder {
        private final Context context;
        public String key = "";
        /**
         * An empty processName gives the file "wsapm_".
         */
        public String processName = "";

        public Builder(Context context) {
            this.context = context;
        }

        public ConfigStore build() {
            return new ConfigStore(context.getSharedPreferences("wsapm_" + processName, Context.MODE_PRIVATE), key);
        }
    }
}
