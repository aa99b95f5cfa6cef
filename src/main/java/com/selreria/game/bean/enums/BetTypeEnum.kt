package com.selreria.game.bean.enums

/**
 * Value is the play-type code. Codes such as "sanjun-real", "4d-all" and "hou1" contain hyphens or
 * digits, so never derive them from names.
 */
enum class BetTypeEnum(val value:String) {

    SAN_JUN("sanjun"),             //三军过关
    SANJUN_REAL("sanjun-real"),    // 三军 大赛
    QUAN_WEI("quanwei"),           //全位过关
    ZONG_HE("zonghe"),             // 过关 综合
    DUAN_PAI("duanpai"),           // 段牌
    TE_MA_LIANG_MIAN("temaliangmian"),//特码两面
    TE_MA_SHENG_XIAO("temashengxiao"),  //特码生肖
    TE_MA_SE_BO("temasebo"),           //特色色波
    GUAN_JUN_DAN_MA("guanjundanma"),   //冠军单码
    GUAN_YA_HE("guanyahe"),            //冠亚和
    GUAN_JUN_LIANG_MIAN("guanjunliangmian"),//冠军两面
    DI_YI_QIU_VS_DI_WU_QIU("diyiqiuvsdiwuqiu"),//第一球VS第五球
    QUAN_WU_ZHONG_YI("quanwuzhongyi"),
    DI_BA_QIU_LIANG_MIAN("dibaqiuliangmian"),//第八球两面
    DI_YI_QIU_LIANG_MIAN("diyiqiuliangmian"),//第一球两面
    WEI_SHU_DB_2("weishudb2"),//尾数大小
    WEI_SHU_2_WEI("weishu2wei"),// 两面 尾数二尾
    WEI_ZHI("weizhi"),  // 两面 尾数二位
    HAO_DUAN("haoduan"), //号段
    SE_BO("sebo"),      // 本色波
    DIAN_SHU("dianshu"),        // 点数
    DAN_MA("danma"),            //  单码
    /**
     * The code puts the digits first, "4d-all", which is the reverse of the name order.
     */
    ALL_4D("4d-all"),     // 四字现
    DI_SI_QIU_LIANG_MIAN("disiqiuliangmian"),   //第四球两面
    YD_SE_BO("ydsebo"),//颜色波
    LIANG_MIAN("liangmian"),// 两面
    DA_XIAO("daxiao"),  // 大小
    TOU_2_WEI("tou2wei"),// 两面头二尾
    WEI_2_WEI("wei2wei"),// 两面尾二尾
    HOU1("hou1"),        // 头尾数
    TOU_3_WEI("tou3wei"),// 两面 头三位
    YI_DENG_JIANG_SHOU_WEI("yidengjiangshouwei"), // 一等奖猜首位
    YI_DENG_JIANG_WEI_SHU("yidengjiangweishu"),//一等奖猜尾数
    YI_DENG_JIANG("yidengjiang"),    // 一等奖
    Q3A("q3a"),//前三A
    Q3B("q3b"),//前三B
    H3A("h3a"),//后三A
    H3B("h3b"),//后三B
    GUO_GUAN("guoguan"),//过关
    /**
     * This code is "weishudb2" plus "liangmian", a type separate from WEI_SHU_DB_2.
     */
    WEI_SHU_DB_2_LIANG_MIAN("weishudb2liangmian")
}
