/*
 * Decrypts two constant strings once, during class initialisation. Each encoded byte array is read
 * as UTF-8, Base64-decoded and decrypted through XxteaCipher, using a key taken from ApmConstants.
 */
package com.alberio.apm.core.config;

import android.util.Base64;

import com.alberio.apm.core.util.XxteaCipher;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
final class DecodedStrings {
    static final String FIRST;
    static final String SECOND;

    static {
        String first = "";
        String second = "";

        try {
            String key = new String(ApmConstants.ENC_KEY, ApmConstants.CHARSET_UTF8);

            byte[] _data = new String(ApmConstants.ENC_VALUE_A, ApmConstants.CHARSET_UTF8).getBytes();
            _data = Base64.decode(_data, Base64.NO_WRAP);
            first = XxteaCipher.decryptToString(_data, key);

            _data = new String(ApmConstants.ENC_VALUE_B, ApmConstants.CHARSET_UTF8).getBytes();
            _data = Base64.decode(_data, Base64.NO_WRAP);
            second = XxteaCipher.decryptToString(_data, key);
        } catch (Exception e) {
            // Class loading still succeeds on failure; any value not yet decrypted stays an empty
            // string.
            e.printStackTrace();
        }
        FIRST = first;
        SECOND = second;
    }
}
