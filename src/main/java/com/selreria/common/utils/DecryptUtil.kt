/*
 * Decrypts Base64 AES ciphertext into UTF-8 text, using CBC mode with an IV or ECB mode without
 * one. Both methods return null and log the error if any step throws, for example on bad Base64, a
 * wrong key length or bad padding.
 */
package com.selreria.common.utils

import android.util.Base64
import com.alberio.muf.plugin.ModuleAnnotation
import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
object DecryptUtil {
    // AES解密算法
    fun decryptCBC(encryptedStr: String, key: String, iv: String): String? {
        var decryptedStr: String?
        try {
            // The UTF-8 bytes of the key and IV are used as they are. The key must come to 16, 24
            // or 32 bytes and the IV to 16, or init throws and the method returns null.
            val IV = IvParameterSpec(iv.toByteArray(Charset.forName("UTF-8")))
            val keyParameterSpec = SecretKeySpec(key.toByteArray(Charset.forName("UTF-8")), "AES")
            val cipher_aes: Cipher
            cipher_aes = Cipher.getInstance("AES/CBC/PKCS7PADDING")
            cipher_aes.init(Cipher.DECRYPT_MODE, keyParameterSpec, IV) //使用解密模式初始化 密钥
            decryptedStr = String(
                cipher_aes.doFinal(Base64.decode(encryptedStr, Base64.DEFAULT)),
                Charset.forName("UTF-8")
            )
        } catch (e: Exception) {
            decryptedStr = null
            LogUtils.i("get_domain->-decrypt-ex:$e")
            e.printStackTrace()
        }
        return decryptedStr
    }

    /**
     * Follows the same steps as decryptCBC but uses no IV, so each 16-byte block is decrypted on
     * its own.
     */
    fun decryptECB(encryptedStr: String, key: String): String? {
        var decryptedStr: String?
        try {
            val keyParameterSpec = SecretKeySpec(key.toByteArray(Charset.forName("UTF-8")), "AES")
            val cipher_aes: Cipher
            cipher_aes = Cipher.getInstance("AES/ECB/PKCS7PADDING")
            cipher_aes.init(Cipher.DECRYPT_MODE, keyParameterSpec) //使用解密模式初始化 密钥
            decryptedStr = String(
                cipher_aes.doFinal(Base64.decode(encryptedStr, Base64.DEFAULT)),
                Charset.forName("UTF-8")
            )
        } catch (e: Exception) {
            decryptedStr = null
            LogUtils.i("get_domain->-decrypt-ex:$e")
            e.printStackTrace()
        }
        return decryptedStr
    }
}
