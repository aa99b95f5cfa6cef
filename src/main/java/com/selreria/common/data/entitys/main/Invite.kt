/*
 * Holds nullable invite settings as read-only fields that start null, with no constructor
 * parameter to set them.
 */
package com.selreria.common.data.entitys.main

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class Invite {
    val invite_index_type: Int? = null
    val index_window: Int? = null

    //邀请入口图片
    val index_image: String? = null
}
