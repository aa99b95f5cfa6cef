/*
 * Describes one bank returned by getIssuingBanks: display data plus extra_switch and the
 * ExtraContent list of extra input fields. All setters are private, so other code only reads these
 * values.
 */
package com.selreria.topup.entity

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("549b1bf71b6174d0f61913267aed2f294c403a87")
class IssuingBank {
    var icon: String? = null
        private set
    var back_color: String? = null
        private set
    var id: String? = null
        private set
    var name: String? = null
        private set
    var icon_white: String? = null
        private set
    var extra_switch: Int? = null
        private set
    var extra_content: List<ExtraContent>? = null
        private set
}
