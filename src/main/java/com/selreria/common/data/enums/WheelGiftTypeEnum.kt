/*
 * Maps wheel prize kinds, extra chance, diamonds, physical goods and thanks-for-playing, to
 * integer codes 1 to 4 through value().
 */
package com.selreria.common.data.enums

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
enum class WheelGiftTypeEnum(private val value: Int){

    /**
     * 增加次数
     */
    ADD_CHANCE(1),

    /**
     * 钻石
     */
    DIAMOND(2),

    /**
     * 实物
     */
    GOODS(3),

    /**
     * 谢谢惠顾
     */
    THANKS(4);

    fun value(): Int{
        return value
    }
}
