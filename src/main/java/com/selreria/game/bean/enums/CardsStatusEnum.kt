package com.selreria.game.bean.enums

/**
 * The codes run 1 to 3, not the 0-based ordinals.
 */
enum class CardsStatusEnum(val value:Int) {

    DRAW(1),// 开奖
    WAITING_DRAW(2),//等待开奖

    CANCEL_DRAW(3)// 取消开奖
}
