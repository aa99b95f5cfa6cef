/*
 * Open base class that adds an isSelected flag for list items, false by default; TopupType extends
 * it.
 */
package com.selreria.topup.entity

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 列表选择JavaBean
 *
 */
@ModuleAnnotation("549b1bf71b6174d0f61913267aed2f294c403a87")
open class Selectable {
    var isSelected = false
}
