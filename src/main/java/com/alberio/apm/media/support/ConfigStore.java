/*
 * Values go in through the Editor, which turns each into its string form, encrypts it with the
 * store's key and writes it as Base64 text. get reverses this by decoding the Base64 and
 * decrypting with the same key. One SharedPreferences editor is taken when the store is built and
 * shared by every put, so nothing is committed until apply runs.
 */
package com.alberio.apm.media.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.alberio.muf.plugin.ModuleAnnotation;

/**
 * A preference file whose string values are kept XXTEA-encrypted with the builder's name as key.
 */
@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
public final class ConfigStore {
    private final SharedPreferences preferences;
    private final String key;
    public final Editor editor;

    private ConfigStore(SharedPreferences preferences, String key) {
        this.preferences = preferences;
        // A null name becomes an empty key here, so the key passed to Xxtea is never null.
        this.key = key == null ? "" : key;
        this.editor = new Editor();
    }

    /**
     * The stored value, or the default when absent or unreadable. The type argument is unused.
     */
    public Object get(String name, Object defaultValue, Class<?> type) {
        String stored = preferences.getString(name, null);
        // A null put stores the empty string, and this check turns it back into the default.
        if (TextUtils.isEmpty(stored)) {
            return defaultValue;
        }
        // Any exception from decoding or decrypting yields the default instead of reaching the
        // caller.
        try {
            return Xxtea.decryptToString(Base64.decode(stored, Base64.NO_WRAP), key);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
    public final class Editor {
        private final SharedPreferences.Editor editor = preferences.edit();

        public Editor put(String name, Object value) {
            editor.putString(name, value == null ? "" : Xxtea.encryptToBase64(String.valueOf(value), key));
            return this;
        }

        public void apply() {
            editor.apply();
        }
    }

    @ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
    public static final class Builder {
        private final Context context;
        public String name = "";
        public String preferenceName = "wsapm_pref";

        public Builder(Context context) {
            this.context = context;
        }

        public ConfigStore build() {
            return new ConfigStore(context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE), name);
        }
    }
}
