/*
 * id, title and created_at are constructor properties; avatar, nickname, content and amount are
 * body properties, null until set.
 */
package com.selreria.common.data.entitys.space

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class LiveRecordDetails(var id: String? = null, var title: String? = null, var created_at: String? = null) {
    var avatar: String? = null
    var nickname: String? = null
    var content: String? = null
    var amount: String? = null
}
