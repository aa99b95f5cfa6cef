package com.selreria.common.data.enums

/**
 * The codes run 1 to 4 while ordinals start at 0, so send value, not ordinal.
 */
enum class RankTypeEnum(val value:Int) {
    STAR(1),//明星榜
    CONTRIBUTE(2),//贡献榜
    RICH(3),//富豪榜
    BETTING(4)//投注榜
}
