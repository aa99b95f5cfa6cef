/*
 * Turns Base64 AES ciphertext into UTF-8 text using a UTF-8 string key, logging along the way and
 * catching every exception.
 */
package app.device;

import android.util.Base64;

import com.alberio.muf.plugin.ModuleAnnotation;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@ModuleAnnotation("725d586c6c012d6ae17b27a15e20bb32dcda7376")
public class AesDecryptor {

    // Decrypts a Base64-encoded AES/ECB ciphertext; returns null on any failure.
    public static String decrypt(String source, String key) {
        try {
            Logger.log("key: " + key.getBytes("UTF-8"));

            // The key's UTF-8 byte length must be 16, 24 or 32 (a 16-character ASCII key gives
            // AES-128); any other length makes init throw, so null is returned.
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7PADDING");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            final byte[] decodeBase64 = Base64.decode(source, Base64.DEFAULT);
            // A wrong key usually shows up here as a padding error, which also ends in null.
            byte[] decryptedArray = cipher.doFinal(decodeBase64);
            String decrypted = new String(decryptedArray, "UTF-8");
            Logger.log("encryptedStr: " + source + " decrypted");
            return decrypted;
        } catch (Exception ex) {
            Logger.log("ex: " + ex.toString());
            ex.printStackTrace();
        }
        return null;
    }

}
