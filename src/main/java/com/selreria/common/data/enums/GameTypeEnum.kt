/*
 * Maps lottery and game types to lowercase string keys read through value(). A companion helper
 * takes the type part out of a longer key.
 */
package com.selreria.common.data.enums

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
enum class GameTypeEnum(private val value: String) {
    KUSAI_SAN("kuaisan"),//快三
    LIU_HE_CAI("liuhecai"),//六合彩
    SHI_SHI_CAI("shishicai"), //时时彩
    SAI_CHE("saiche"), //赛车
    SHI_YI_XUAN_WU("shiyixuanwu"), //十一选五
    KUAI_LE_SHI_FEN("kuaileshifen"), //快乐十分
    XING_YUN_NONG_CHANG("xingyunnongchang"), //幸运农场

    YU_XIA_XIE("yuxiaxie"), //鱼虾蟹
    SONIC4D("sonic4d"), //4D
    TOUBAO("toubao"), //骰宝
    SAN_QIU("sanqiu"), //三球
    HE_NEI("henei"), //河内
    TOTO_36("toto36"),
    M12("m12"),
    W24("w24"),
    LIVE_48("live48"),

    SE_DIE("sedie"), //色碟
    HONG_LV("honglv"), //红绿
    YD_HONG_LV_PARITY("ydhonglvparity"),
    YD_HONG_LV_SAPRE("ydhonglvsapre"),
    YD_HONG_LV_BCONE("ydhonglvbcone"),
    YD_HONG_LV_EMERD("ydhonglvemerd"),
    BAI_JIA_LE("baijiale"),
    TAI("tai"),
    PINGPANG("pingpang")
    ;

    fun value() = value

    companion object {
        /**
         * Returns the text before the first underscore, or the whole key if it has none, so
         * "kuaisan_1" gives "kuaisan" and "toto36" stays "toto36". A null key returns null.
         */
        fun getGameTypeValue(key: String?) = key?.split("_")?.getOrNull(0)
    }
}
