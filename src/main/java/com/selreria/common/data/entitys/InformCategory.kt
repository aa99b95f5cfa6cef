package com.selreria.common.data.entitys

import com.alberio.muf.plugin.ModuleAnnotation

/** A reason a live room can be reported for. */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class InformCategory(var id: String? = null, var name: String? = null)
