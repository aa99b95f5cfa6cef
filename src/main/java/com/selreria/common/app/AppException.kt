package com.selreria.common.app

import com.alberio.muf.plugin.ModuleAnnotation

/** A start-up failure, shown to the user by its code. */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class AppException(val code: Int) : Exception("app error $code")
