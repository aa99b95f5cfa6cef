/*
 * Open base class giving subclasses a mutable isSelected flag, initially false.
 */
package com.selreria.common.data.entitys

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
open class Selectable {
    var isSelected: Boolean = false
}
