/*
 * The name and type are fixed, while isChecked can change after creation and defaults to false.
 */
package com.selreria.common.data.entitys.main

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class LoginModeBean(
    val name: String? = null,
    val enterType: Int? = null,
    var isChecked: Boolean = false
)
