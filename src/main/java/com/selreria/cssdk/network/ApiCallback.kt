/*
 * Adapts Retrofit's Callback so that subclasses receive only a non-null body on success, while
 * every other response outcome reaches onFailure as a RuntimeException.
 */
package com.selreria.cssdk.network

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("67e0c7b86481d9e07ce27385ad6b6ef137ff9929")
abstract class ApiCallback<T> : Callback<T> {
    final override fun onResponse(call: Call<T>, response: Response<T>) {
        val body = response.body()
        if (response.isSuccessful) {
            if (body != null) {
                onSuccess(call, body)
            } else {
                // A successful status with no body, such as 204, is treated as a failure.
                onFailure(call, RuntimeException("The body is null"))
            }
        } else {
            val errorMsg = response.errorBody()?.string()
            onFailure(call, RuntimeException(errorMsg))
        }
    }

    /**
     * The default does nothing, so a subclass that doesn't override it silently drops every error,
     * including transport errors.
     */
    override fun onFailure(call: Call<T>?, throwable: Throwable) = Unit

    abstract fun onSuccess(call: Call<T>, body: T)
}
