/*
 * Holds one content entry with an optional picture, numeric type and text; every field is nullable
 * and defaults to null.
 */
package com.selreria.common.data.entitys.active

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class ActiveItem(
    val id: String? = null,
    val content_pic: String? = null,
    val content_type: Int? = null,
    val content_text: String? = null,
)
