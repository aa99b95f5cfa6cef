/*
 * Decrypts two string values once, when the class loads: each of two byte constants is read as
 * UTF-8 Base64 text, decoded, and XXTEA-decrypted with a key taken from a third constant.
 */
package com.alberio.apm.media.support;

import android.util.Base64;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
final class CipherStrings {
    static final String FIRST_VALUE;
    static final String SECOND_VALUE;

    static {
        String decryptedFirst = "", decryptedSecond = "";
        try {
            String key = new String(MonitorConstants.EMPTY_BYTES_1, "UTF-8");
            decryptedFirst = Xxtea.decryptToString(Base64.decode(new String(MonitorConstants.EMPTY_BYTES_2, "UTF-8"), Base64.NO_WRAP), key);
            decryptedSecond = Xxtea.decryptToString(Base64.decode(new String(MonitorConstants.EMPTY_BYTES_3, "UTF-8"), Base64.NO_WRAP), key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FIRST_VALUE = decryptedFirst;
        SECOND_VALUE = decryptedSecond;
    }
}
