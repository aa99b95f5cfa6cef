/*
 * Pairs each reverse-order date choice with its integer code in value.
 */
package com.selreria.common.data.enums

/**
 * 反单日期类型 1-今日双赔，2-明日双赔
 */
enum class ReverseTypeEnum(val value:Int) {
    TODAY(1),
    TOMORROW(2)
}
