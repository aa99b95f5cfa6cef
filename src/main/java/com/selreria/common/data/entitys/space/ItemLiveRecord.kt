/*
 * One live session: a nullable Long duration, with live_id and play_time kept as strings.
 */
package com.selreria.common.data.entitys.space

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class ItemLiveRecord {
    // 直播时长
    var duration: Long? = null
    var live_id: String? = null
    var play_time: String? = null
}
