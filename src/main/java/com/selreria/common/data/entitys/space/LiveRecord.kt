/*
 * Combines a nullable list of ItemLiveRecord sessions with today and weekly play-time totals, all
 * defaulting to null.
 */
package com.selreria.common.data.entitys.space

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class LiveRecord {
    
    var list : List<ItemLiveRecord>? = null
    
    // 今日直播时长
    var today_play_time: Long? = null

    // 周直播时长
    var week_play_time: Long? = null
}
