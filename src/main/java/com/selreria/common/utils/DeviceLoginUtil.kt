/*
 * Keeps a per-install device identifier in a di.txt file inside a packages folder named by
 * APP_MERCHANT_ID. It first tries shared external storage and, when that throws, falls back to the
 * app's external cache directory. getDeviceId reads the stored value. When that value is blank, it
 * builds a new one from the build mode, a BuildHelper UUID, the current time and a random UUID,
 * then writes it back so later calls return the same string. clearDeviceId stores an empty string,
 * which makes the next getDeviceId generate a fresh identifier.
 */
package com.selreria.common.utils

import android.os.Environment
import android.text.TextUtils
import android.util.Log
import com.selreria.common.app.AppContext
import com.selreria.common.extensions.md5
import com.alberio.muf.plugin.ModuleAnnotation
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.UUID

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
enum class DeviceLoginUtil {
    INSTANCE;

    /**
     * 读取内部存储器SDCard
     */
    private fun readDeviceId(): String {
        val cachePath = StringBuilder().append(AppContext.application.externalCacheDir?.path).append("/packages/").append(APP_MERCHANT_ID).toString()
        val phoneFolder = Environment.getExternalStorageDirectory().absolutePath + "/packages/" + APP_MERCHANT_ID
        // The shared external folder is tried first; cachePath is read only when that attempt
        // throws.
        return readFile(phoneFolder, cachePath)
    }

    /**
     * 读文件
     */
    private fun readFile(filePath: String, cachePath: String = ""): String {
        if (TextUtils.isEmpty(filePath)) {
            return ""
        }
        val sb = StringBuffer()
        try {
            // File(parent, child) treats "/di.txt" as a child of filePath, so the file sits
            // directly inside the folder.
            val file = File(filePath, "/di.txt")
            val fis = FileInputStream(file)
            val bis = BufferedInputStream(fis)
            var length = 0
            val buf = ByteArray(1024)
            // Reads 1 KB chunks until read returns -1, decoding each chunk on its own with the
            // default charset.
            while (length != -1) {
                length = bis.read(buf, 0, 1024)
                if (length > 0) {
                    sb.append(String(buf, 0, length))
                }
            }
            fis.close()
        } catch (e: Exception) {
            Log.d("readwritefile", "readFile e:$e")
            // Any read error, including a missing file, retries once with the cache folder; the
            // retry passes no cachePath, so it cannot recurse further and returns "" if it also
            // fails.
            if (cachePath.isNotBlank()) {
                return readFile(cachePath)
            }
            return ""
        }
        return sb.toString()
    }

    /**
     * 写文件
     */
    private fun writeFile(filePath: String, writeContent: String, cachePath: String = "") {
        if (TextUtils.isEmpty(filePath)) {
            return
        }
        try {
            val file = File(filePath)
            if (!file.exists()) {
                file.mkdirs()
            }
            val file2 = File(file, "/di.txt")
            if (!file2.exists()) {
                file2.createNewFile()
            }
            // FileOutputStream truncates the file, so it holds only the latest value written.
            val fos = FileOutputStream(file2)
            val bos = BufferedOutputStream(fos)
            bos.write(writeContent.toByteArray())
            bos.flush()
            bos.close()
        } catch (e: Exception) {
            // The fallback write to the cache folder has no further fallback, and the original
            // error is logged either way.
            if (cachePath.isNotBlank()) {
                writeFile(cachePath, writeContent)
            }
            Log.d("readwritefile", "writeFile e:$e")
        }
    }

    /**
     * 写入内部存储器SDCard
     */
    private fun writeDeviceId(imei: String) {
        val cachePath = StringBuilder().append(AppContext.application.externalCacheDir?.path).append("/packages/").append(APP_MERCHANT_ID).toString()
        val phoneFolder = Environment.getExternalStorageDirectory().absolutePath + "/packages/" + APP_MERCHANT_ID
        writeFile(phoneFolder, imei, cachePath)
    }

    fun clearDeviceId() {
        writeDeviceId("")
    }

    fun getDeviceId(): String {
        var deviceId = readDeviceId()
        val saveDeviceLogin = "Android_${BuildHelper.getMode()}_${APP_MERCHANT_ID}_"
        if (deviceId.isBlank()) {
            val duuid = BuildHelper.getUUID(saveDeviceLogin)
            LogUtils.i("loginByDeviceId: duuid=$duuid")
            val ruuid = UUID.randomUUID()
            LogUtils.i("loginByDeviceId: ruuid=$ruuid")
            // Only the time- and UUID-based part is hashed, so the readable prefix survives, e.g.
            // Android_<mode>_com.example.merchantapp_ followed by the md5 string.
            deviceId = saveDeviceLogin + "${duuid}${System.currentTimeMillis()}${ruuid}".md5()
            // Strips spaces from the whole identifier, prefix included, before it is stored and
            // returned.
            deviceId = deviceId.replace(" ", "")
            writeDeviceId(deviceId)
        }
        LogUtils.i("loginByDeviceId: deviceId=$deviceId")
        return deviceId

    }
}
