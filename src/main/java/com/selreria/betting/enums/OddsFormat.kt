/*
 * Lists two odds display formats, each tied to an integer code.
 */
package com.selreria.betting.enums

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
enum class OddsFormat(val value: Int) {
    HK(1), EUROPE(2)
}
