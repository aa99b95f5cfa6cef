package com.selreria.common.data.entitys

import com.selreria.common.api.ErrorCodeException
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * The envelope of every /App/... answer: code "200" carries the result, any other code an error
 * message.
 */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class ApiResponse<T>(
    val code: String = "",
    val msg: String? = null,
    val result: T? = null
) {
    fun isSuccess(): Boolean = code == SUCCESS

    /** The result, or an ErrorCodeException with the server's code and message. */
    @Suppress("UNCHECKED_CAST")
    fun apiData(): T {
        if (isSuccess()) return result as T
        throw ErrorCodeException(code, msg ?: "")
    }

    companion object {
        const val SUCCESS = "200"
    }
}
