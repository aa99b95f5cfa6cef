package com.selreria.common.data.entitys.user

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * Every field defaults to null, so a caller sets only what one registration needs; copy() derives
 * variants.
 */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class RegisterParams(
        val phone: String? = null,
        val phone_area_code: String? = null,
        val email: String? = null,
        val device_id: String? = null,
        val reg_type: String? = null,
        val verify_code: String? = null,
        val sign: String? = null,
        val invite_code: String? = null,
        val appsflyer_id: String? = null,
        val registration_id: String? = null
)
