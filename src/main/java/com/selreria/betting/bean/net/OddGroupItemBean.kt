package com.selreria.betting.bean.net

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 主盘赔率分组
 */
@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
data class OddGroupItemBean(
    val play_tag: String = "",
    val play_type: String = "",
    val data: List<OddItemBean> = arrayListOf()
)
