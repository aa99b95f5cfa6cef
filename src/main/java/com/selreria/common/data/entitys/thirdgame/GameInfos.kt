/*
 * Holds one game's url, platform identity, balances and display settings as nullable strings; only
 * manual_upper_score is var, so it alone can change after construction.
 */
package com.selreria.common.data.entitys.thirdgame

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class GameInfos(
    val url: String? = null,
    var  manual_upper_score: String? = null,    //游戏额度
    val platform: String? = null,            //平台标识
    val name: String? = null,                //平台名字
    val balance: String? = null,             //平台余额
    val cp_balance :String? = null,
    val direction: String? = null,          //游戏方向
    val browser_type: String? = null,
)
