package com.selreria.game.bean.enums

/**
 * Values are matched exactly. The KUSAI_ entries carry the spelling "kuaisan".
 */
enum class NativeCodeSupportGameTypeEnum(val value: String) {


    KUSAI_SAN_1("kuaisan_1"),//极速汇彩五分快三

    KUSAI_SAN_3("kuaisan_3"),//幸运28

    KUSAI_SAN_5("kuaisan_5"),//吉姆汇彩5分快3

    SHI_SHI_CAI_1("shishicai_1"),//时时彩

    KUAI_LE_SHI_FEN_1("kuaileshifen_1"),//快乐时分

    XING_YUN_NONG_CHANG_1("xingyunnongchang_1"),//幸运农场

    YU_XIA_XIE_1("yuxiaxie_1"),//至尊赛车

    SONIC4D_3("sonic4d_3"),//音速四字现

    TOUBAO_1("toubao_1"),////ABO2

    TOUBAO_3("toubao_3"),//ABO3

    TOUBAO_5("toubao_5"),//ABO5

    SAN_QIU_1("sanqiu_1"),//极速3球

    HE_NEI_OF("henei_of"),//河内OF

    TOTO_36_1("toto36_1"),//威斯顿

    M12_1("m12_1"),//M12

    W24_1("w24_1"),//W24

    LIVE_48_1("live48_1"),

    SE_DIE_1("sedie_1"),//色碟

    HONG_LV_1("honglv_1"),//红绿

    SAI_CHE_1("saiche_1"),//赛车

    HE_NEI_1("henei_1"),//河内

    LIU_HE_CAI_1("liuhecai_1"),//六合彩

    SHI_YI_XUAN_WU_1("shiyixuanwu_1"),//11选5

    YD_HONG_LV_PARITY_1("ydhonglvparity_1"),//红绿阴阳
    YD_HONG_LV_SAPRE_1("ydhonglvsapre_1"),//色子
    YD_HONG_LV_BCONE_1("ydhonglvbcone_1"),//色碟
    YD_HONG_LV_EMERD_1("ydhonglvemerd_1"),//绿宝石

    YD_HONG_LV_PARITY_3("ydhonglvparity_3"),//红绿阴阳
    YD_HONG_LV_SAPRE_3("ydhonglvsapre_3"),//色子
    YD_HONG_LV_BCONE_3("ydhonglvbcone_3"),//色碟
    YD_HONG_LV_EMERD_3("ydhonglvemerd_3"),//绿宝石

    YD_HONG_LV_PARITY_5("ydhonglvparity_5"),//红绿阴阳
    YD_HONG_LV_SAPRE_5("ydhonglvsapre_5"),//色子
    YD_HONG_LV_BCONE_5("ydhonglvbcone_5"),//色碟
    YD_HONG_LV_EMERD_5("ydhonglvemerd_5"),//绿宝石

    BAI_JIA_LE_1("baijiale_1"),//百家乐
    TAI_OF("tai_of"),//泰国OF
    PINGPANG_1("pingpang_1"), //乒乓
    TAI_1("tai_1");//泰国

    companion object {
        /**
         * Returns true only on an exact, case-sensitive match with some value. For example,
         * "Kuaisan_1" gives false. A null gameType never matches, since every value is non-null.
         * Each call scans a fresh values() array.
         */
        fun isNativeCodeSupport(gameType: String?): Boolean {
            NativeCodeSupportGameTypeEnum.values().forEach {
                if (gameType == it.value) return true
            }
            return false
        }
    }
}
