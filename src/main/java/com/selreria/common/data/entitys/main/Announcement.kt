/*
 * Plain holder for an announcement's title, content and creation time, each of which may be null.
 */
package com.selreria.common.data.entitys.main

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class Announcement(
    val title: String?,
    val content: String?,
    val created_at: String?
)
