/*
 * Holds a game's icon, selected icon, name and numeric type. The setters are private, so code
 * outside the class can read these values but not assign them.
 */
package com.selreria.common.data.entitys.live

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class LiveSupportGame {
    var icon_uri: String? = null
        private set
    var name: String? = null
        private set
    var selected_icon_uri: String? = null
        private set
    var type: Int? = null
        private set
}
