/*
 * Exception that carries a numeric error code and an optional cause.
 */
package com.selreria.update.refactoring.exception

class UpdateException(val code: Int, msg: String, e: Throwable? = null) : Exception(msg, e)
