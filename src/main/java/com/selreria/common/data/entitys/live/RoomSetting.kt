/*
 * Holds room-wide configuration as nullable lists of categories, open-room types and opening
 * prices, all null until assigned.
 */
package com.selreria.common.data.entitys.live

import com.alberio.muf.plugin.ModuleAnnotation

//房间公共配置
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class RoomSetting {
    var category:ArrayList<LiveCategory>? = null
    var open_room_type:List<Int>? = null
    var open_room_price:List<Double>? = null//开播金额
}
