/*
 * Pairs a nullable list of LiveRoomUser entries with a number stored as a string. The private
 * setters leave both readable but not assignable from outside the class.
 */
package com.selreria.common.data.entitys.live

import com.selreria.common.data.entitys.user.LiveRoomUser
import com.alberio.muf.plugin.ModuleAnnotation
import java.util.ArrayList

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class RealTimeAudience {
    var list: ArrayList<LiveRoomUser>? = null
        private set
    var number:String? = null
        private set
}
