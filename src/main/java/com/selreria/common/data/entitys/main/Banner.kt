/*
 * Plain holder for a banner's image, jump type, content and ID, each of which may be null.
 */
package com.selreria.common.data.entitys.main

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class Banner(
    val image_url: String?,
    val jump_type: Int?,
    val content: String?,
    val id: String?
)
