package com.selreria.betting

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * Callback delivering either a result or an error message.
 */
@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
interface ResultCallback<T> {
    /**
     * Callers must implement both methods; not being a fun interface, it takes no lambda.
     */
    fun onSuccess(data: T)
    fun onFailure(msg: String)
}
