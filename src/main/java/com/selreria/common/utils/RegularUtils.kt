/*
 * Checks text against Android's built-in email address pattern; null gives false.
 */
package com.selreria.common.utils

import android.util.Patterns
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
object RegularUtils {
    fun emailFormat(email: String?): Boolean = email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches()
}
