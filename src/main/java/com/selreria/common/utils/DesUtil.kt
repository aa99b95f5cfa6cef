/*
 * Wraps the platform DES cipher in a single-instance enum that turns string data and a string key
 * into hex or Base64 ciphertext, and turns that ciphertext back into text. Each public method
 * converts text to bytes with the platform default charset and passes them to the private encrypt
 * or decrypt. These build a DES key from the key bytes and run one doFinal with the provider's
 * default mode and padding. The result is then encoded or decoded. Hex output from encryptHex is
 * read back by the hex-taking decrypt through hex2byte. Base64 output uses NO_WRAP on encode and
 * DEFAULT on decode.
 */
package com.selreria.common.utils

import android.util.Base64
import com.alberio.muf.plugin.ModuleAnnotation
import java.security.SecureRandom
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
enum class DesUtil {
    INSTANCE;

    /**
     * Each byte is masked with 0xFF so a negative byte yields two hex digits instead of a
     * sign-extended eight, and single digits are left-padded with 0, e.g. 0x0A gives "0a", so the
     * output is always twice the input length.
     */
    private fun byte2hex(b: ByteArray): String {
        val last = b.size-1
        var hs = ""
        var n: String
        for (i in 0..last) {
            n = Integer.toHexString(b[i].toInt() and 0xFF)
            hs = if (n.length == 1) {
                hs + "0" + n
            } else {
                hs + n
            }
        }
        return hs.lowercase(Locale.ROOT)
    }

    private fun decrypt(data: ByteArray, key: ByteArray): ByteArray {
        val sr = SecureRandom()
        // DESKeySpec reads only the first 8 key bytes and throws if there are fewer, so a key
        // string shorter than 8 bytes fails here.
        val dks = DESKeySpec(key)
        val keyFactory = SecretKeyFactory.getInstance(ALGORITHM)
        val securekey = keyFactory.generateSecret(dks)
        val cipher = Cipher.getInstance(ALGORITHM)
        cipher.init(Cipher.DECRYPT_MODE, securekey, sr)
        return cipher.doFinal(data)
    }

    private fun encrypt(data: ByteArray, key: ByteArray): ByteArray {
        val sr = SecureRandom()
        val dks = DESKeySpec(key)
        val keyFactory = SecretKeyFactory.getInstance(ALGORITHM)
        val securekey = keyFactory.generateSecret(dks)
        val cipher = Cipher.getInstance(ALGORITHM)
        cipher.init(Cipher.ENCRYPT_MODE, securekey, sr)
        return cipher.doFinal(data)
    }

    /**
     * Reads the hex text two characters at a time, e.g. "0aff" gives 0x0A then 0xFF (toInt(16) is
     * 255, toByte wraps it to -1); odd lengths are rejected before any parsing.
     */
    private fun hex2byte(b: ByteArray): ByteArray {
        if (b.size % 2 != 0) throw IllegalArgumentException("The length is not even")
        val b2 = ByteArray(b.size / 2)
        var n = 0
        while (n < b.size) {
            val item = String(b, n, 2)
            b2[n / 2] = item.toInt(16).toByte()
            n += 2
        }
        return b2
    }

    fun decrypt(data: String, cryptKey: String): String {
        // Expects the hex form produced by encryptHex and the same key string that was used to
        // encrypt.
        val decryptedBytes = decrypt(hex2byte(data.toByteArray()), cryptKey.toByteArray())
        return String(decryptedBytes)
    }

    fun decryptBase64(data: String, cryptKey: String): String {
        val decryptedBytes = decrypt(Base64.decode(data.toByteArray(), Base64.DEFAULT), cryptKey.toByteArray())
        return String(decryptedBytes)
    }

    fun encryptBase64(data: String, cryptKey: String): String {
        return Base64.encodeToString(
            encrypt(data.toByteArray(), cryptKey.toByteArray()),
            Base64.NO_WRAP
        )
    }

    fun encryptHex(data: String, cryptKey: String): String {
        return byte2hex(
            encrypt(data.toByteArray(), cryptKey.toByteArray())
        )
    }

}
