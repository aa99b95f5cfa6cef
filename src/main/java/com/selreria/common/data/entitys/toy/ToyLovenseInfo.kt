package com.selreria.common.data.entitys.toy

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * @description: 获得lovenseSDK需要的信息
 */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class ToyLovenseInfo(
    val toy_name:String? = null,
    val toy_id:String? = null,
    val toy_status:String? = null,
    val toy_is_binded:Int? = null,
    val domain:String? = null,
    val http_port:String? = null,
    val https_port:String? = null,
    val ws_port:String? = null,
    val wss_port:String? = null
)
