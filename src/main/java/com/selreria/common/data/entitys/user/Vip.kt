/*
 * A VIP level's id, name, icon URI and nickname color, all nullable strings.
 */
package com.selreria.common.data.entitys.user

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class Vip(var id: String? = null, var name: String? = null, var icon_uri: String? = null, var nickname_color: String? = null)
