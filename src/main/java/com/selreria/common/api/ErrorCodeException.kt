/*
 * A runtime exception that carries a string error code alongside its message.
 */
package com.selreria.common.api

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class ErrorCodeException(val code: String, override val message: String) : RuntimeException()
