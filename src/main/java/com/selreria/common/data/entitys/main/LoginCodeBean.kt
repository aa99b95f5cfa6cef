/*
 * Pairs a Code with account and country-code strings; code is a var, so it alone can be replaced
 * after creation.
 */
package com.selreria.common.data.entitys.main

import com.selreria.common.data.entitys.Code
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class LoginCodeBean(
    var code: Code,
    val accounts: String,
    val countryCode: String,
)
