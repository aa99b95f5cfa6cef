package com.selreria.common.data.entitys.gift

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class Gift(
    var id: String? = null,
    var name: String? = null,
    var price: String? = null,
    var icon_uri: String? = null,
    var animation_url: String? = null,
    var animation_type: Int? = null,
    var duration: Int? = null,
    var type: Int? = null,
    var is_hot: Int? = null,
    var is_guard: Int? = null,
    var backpack_id: String? = null,
    var total_amount: String? = null
)
