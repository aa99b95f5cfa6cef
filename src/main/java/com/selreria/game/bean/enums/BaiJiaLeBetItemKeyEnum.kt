/*
 * Fixed set of bet item keys, each constant carrying the lowercase string key that value()
 * returns.
 */
package com.selreria.game.bean.enums

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
enum class BaiJiaLeBetItemKeyEnum {

    DAXIAO_DA("daxiao_da"),
    DAXIAO_XIAO("daxiao_xiao"),
    ZHUANGXIAN_XIAN("zhuangxian_xian"),
    ZHUANGXIAN_HE("zhuangxian_he"),
    ZHUANGXIAN_ZHUANG("zhuangxian_zhuang"),
    DUIZI_XIAN("duizi_xian"),
    DUIZI_ZHUANG("duizi_zhuang"),
    DUIZI_OR("duizi_or");

    private var value: String? = null

    private constructor(value: String) {
        this.value = value
    }

    /**
     * Every constant passes a literal to the private constructor, so the non-null assertion here
     * does not throw.
     */
    fun value(): String {
        return value!!
    }


}
