/*
 * Guard entry of nullable fields; Gson fills iconUri from the JSON key icon_uri, and
 * guard_animation reuses ChatMessage's EnterAnimation type.
 */
package com.selreria.common.data.entitys.guard

import com.google.gson.annotations.SerializedName
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class Guard(
    var id: String? = null,
    var name: String? = null,
    @SerializedName("icon_uri")
    var iconUri: String? = null,
    var price: Double? = null,
    var time_cycle: String? = null,
    var nickname_color: String? = null,
    var options: String? = null,
    var guard_animation: com.selreria.common.data.entitys.ws.ChatMessage.EnterAnimation? = null
)
