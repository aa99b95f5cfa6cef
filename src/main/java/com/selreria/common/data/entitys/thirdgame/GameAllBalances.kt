/*
 * Combines an overall balance string with a total and a mutable GameAccountBean list, both of
 * which can be replaced.
 */
package com.selreria.common.data.entitys.thirdgame

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class GameAllBalances(
    val balance: String? = null,  //平台所有游戏余额字段
    var total: String? = null,                //总数
    var list: MutableList<GameAccountBean>? = null,  //游戏列表
)
