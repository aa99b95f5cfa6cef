/*
 * Maps each backpack item category to an integer code, one through seven in declaration order,
 * which getValue returns.
 */
package com.selreria.activitys.data.type

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("b2e7888bba19beba1d6b85a4e68863c5dcdd9ece")
enum class  BackpackItemType(private val value:Int){

    //座驾
    MOUNT(1),

    //礼物皮肤
    SKIN_SEND(2),

    //飞屏皮肤
    SKIN_BARRAGE(3),

    //入场特效
    ENTER_ANIM(4),

    //相框
    PICTURE_FRAME(5),

    //礼物
    GIFT(6),

    //改名卡
    RENAME_CARD(7);
    fun getValue():Int{
        return value;
    }
}
