package com.selreria.activitys.data.type

import com.alberio.muf.plugin.ModuleAnnotation

//背包列表类型，与背包页签顺序一致
@ModuleAnnotation("b2e7888bba19beba1d6b85a4e68863c5dcdd9ece")
enum class BackpackType(val value: Int) {
    //座驾
    MOUNT(1),

    //皮肤
    SKIN(2),

    //相框
    PICTURE_FRAME(3),

    //礼物
    GIFT(4),

    //其他
    OTHER(5)
}
