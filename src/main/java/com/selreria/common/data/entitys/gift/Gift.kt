/*
 * A gift's fields, all nullable with null defaults so an empty instance can be built; price is a
 * Double, duration an Int, the rest strings.
 */
package com.selreria.common.data.entitys.gift

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class Gift(
    var id: String? = null,
    var name: String? = null,
    var price: Double? = null,
    var icon_uri: String? = null,
    var animation_url: String? = null,
    var animation_type: String? = null,
    var duration: Int? = null,
    var type: String? = null,
    var is_hot: String? = null,
    var is_guard: String? = null,
    var backpack_id: String? = null,
    var total_amount: String? = null
) {
    var isSelected: Boolean = false
}
