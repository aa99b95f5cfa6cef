package com.selreria.betting.bean.net

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 赛程视频地址
 * @param type Int            类型      1:信号源,2: kbet 直播, 3: ag 真人
 * @param url String          地址
 * @param name String         名称
 * @param channel_id String   仅 type=3 时有值  频道id
 */
@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
data class GameVideoBean(
    val type: Int? =null,
    val url: String? =null,
    val name: String? =null,
    var channel_id:String?=null
)
