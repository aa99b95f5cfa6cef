/*
 * Decodes `data` with DesUtil.INSTANCE.decryptBase64 under a fixed key and logs the result. Null
 * input returns an empty string, and any exception returns the literal "exception".
 */
package com.selreria.common.utils

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
object LiveDesUtil {

    fun decryptUrl(data: String?) : String {

        return try {
            var result = data?.let { DesUtil.INSTANCE.decryptBase64(it, "YOUR_DES_KEY") } ?: ""
            LogUtils.i("okhttp-decrypt-live-smtp-url=$result")
            result
        } catch (e:Exception) {
            e.printStackTrace()
            "exception"
        }
    }

}
