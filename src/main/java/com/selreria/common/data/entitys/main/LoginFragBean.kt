/*
 * Immutable pair of two integer type codes, compared by value as a data class.
 */
package com.selreria.common.data.entitys.main

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class LoginFragBean(
    val fragType: Int,
    val uiType: Int
)
