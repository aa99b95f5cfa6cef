/*
 * Base class that gives subclasses a mutable expanded flag, initially false.
 */
package com.selreria.betting.bean

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
open class Expandable {
    var isExpanded = false
}
