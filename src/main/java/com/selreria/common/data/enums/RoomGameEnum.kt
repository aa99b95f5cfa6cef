package com.selreria.common.data.enums

/**
 * The codes are strings "1" to "4", so compare against String ids, not Int.
 */
enum class RoomGameEnum(val value:String) {
    FOOTBALL("1"),//足球
    BASKETBALL("2"),//篮球
    TENNIS("3"),//网球
    ELECTRONIC_SPORTS("4")//电竞
}
