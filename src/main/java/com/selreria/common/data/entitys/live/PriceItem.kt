/*
 * A price entry that extends Selectable, whose price stays at 0.0 until it is set.
 */
package com.selreria.common.data.entitys.live

import com.selreria.common.data.entitys.Selectable
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class PriceItem : Selectable() {
    var price = 0.0

}
