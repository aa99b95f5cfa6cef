package com.selreria.common.data.entitys.user

import com.alberio.muf.plugin.ModuleAnnotation

/**
 *  座位在线人数列表
 */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class LiveSeatNum(val seatNumber: Int)
