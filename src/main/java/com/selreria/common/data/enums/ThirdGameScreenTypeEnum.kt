/*
 * Maps each screen orientation mode to the string code held in value.
 */
package com.selreria.common.data.enums

enum class ThirdGameScreenTypeEnum(val value:String) {
    LANDSCAPE("horizontal"),//横屏
    PORTRAIT("vertical"),//竖屏
    SENSOR("auto")//感应
}
