package com.selreria.betting.bean.net

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * app 平台切换菜单 item
 */
@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
data class PlatformMenuBean(
    val name: String? = null,
    val id: String? = null,
    var highlight: Boolean = false
)
