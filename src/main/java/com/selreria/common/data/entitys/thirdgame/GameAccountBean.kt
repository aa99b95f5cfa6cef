/*
 * Immutable value for one third-party game platform account. Every field, flags included, is a
 * nullable string that defaults to null, so callers must parse or compare the text themselves.
 */
package com.selreria.common.data.entitys.thirdgame

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class GameAccountBean(
    val platform: String? = null,            //平台标识
    val name: String? = null,                //平台名字
    val icon: String? = null,                //平台图标
    val background: String? = null,          //平台封面
    val is_transfer: String? = null,         //是否支持额度转换
    val score: String? = null,               //游戏额度
    val balance: String? = null,             //平台余额
    val status: String? = null,              //是否维护中
    val error_status: String? = null,

    )
