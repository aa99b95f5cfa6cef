/*
 * Supplies, through value, the string key for each history list and for the chosen live line.
 */
package com.selreria.common.data.enums

enum class SPKeyEnum(val value:String) {
    ENTER_GAME_HISTORY("EnterGameHistory"), // 进入游戏历史
    SEARCH_GAME_HISTORY("SearchGameHistory"), // 搜索游戏历史
    SEARCH_ANCHOR_HISTORY("SearchAnchorHistory"), // 搜索主播历史
    LIVE_LINE_ID_SESSION("LiveLineIdSession")//切换线路
}
