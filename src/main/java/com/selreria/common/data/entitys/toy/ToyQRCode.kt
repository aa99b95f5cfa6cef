package com.selreria.common.data.entitys.toy

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * @description: 跳蛋二维码类
 */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class ToyQRCode(
    val qrcode:String? = null
)
