@file:ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")

package com.selreria.common.utils

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * H5 资源包可选公用 Id
 */
private const val COMPONENT_CNAME = "component"

/**
 * 主游戏渠道 Id
 */
const val MAIN_GAME = "MainGame"

/**
 * 官方接口渠道 Id
 */
const val H5_API = "HSApi"


/**
 * 日志前缀
 */
private const val TAG = "H5ResManager -> "
