package com.selreria.betting.bean

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 打赏选项
 */
@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
data class RewardInfo(
    val type: String? = null,
    val amount: String? = null
)
