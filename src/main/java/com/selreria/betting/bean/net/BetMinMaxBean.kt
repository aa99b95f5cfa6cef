package com.selreria.betting.bean.net

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * [bet_min]@bet_min: 投注最小
 * [bet_max]@bet_max: 投注最大
 * [multi_num]@multi_num: 倍数
 */
@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
data class BetMinMaxBean(
    var bet_min:String="10",
    var bet_max:String="50",
    var multi_num:String="10"
)
