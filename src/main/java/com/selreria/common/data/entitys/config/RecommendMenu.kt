/*
 * Mutable data holder for a recommended game's name and target URI, both nullable and defaulting
 * to null.
 */
package com.selreria.common.data.entitys.config

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class RecommendMenu(var game_recommend_name: String? = null,//推荐游戏名称
                         var game_recommend_uri: String? = null)//推荐游戏跳转地址
