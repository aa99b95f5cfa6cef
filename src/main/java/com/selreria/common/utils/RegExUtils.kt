package com.selreria.common.utils

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
object RegExUtils {
    /** A login password: 6 to 16 letters and digits. */
    fun loginPwd(password: String?): Boolean = password != null && Regex("^[A-Za-z0-9]{6,16}$").matches(password)
}
