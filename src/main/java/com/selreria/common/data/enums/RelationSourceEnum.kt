/*
 * Pairs each order destination with its integer code, held in value.
 */
package com.selreria.common.data.enums

/**
 * 去哪发单子类型 1-体育，2-彩票，3-反单
 */
enum class RelationSourceEnum(val value:Int) {
    SPORT(1),
    LOTTERY(2),
    REVERSE(3)
}
