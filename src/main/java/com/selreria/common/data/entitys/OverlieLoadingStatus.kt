package com.selreria.common.data.entitys

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * Overlie的加载状态
 */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class OverlieLoadingStatus(var isShow:Boolean = false,var msg:String? = null)
