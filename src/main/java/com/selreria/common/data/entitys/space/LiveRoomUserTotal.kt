/*
 * Wraps a nullable LiveRoomUser list together with a total held as a string, not a number.
 */
package com.selreria.common.data.entitys.space

import com.selreria.common.data.entitys.user.LiveRoomUser
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class LiveRoomUserTotal {
    var list: List<LiveRoomUser>? = null
    var total: String? = null
}
