package com.selreria.common.data.entitys.live

import com.alberio.muf.plugin.ModuleAnnotation

/** Body of the live_close message: the room that ended. */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class LiveClose(var live_id: String? = null)
