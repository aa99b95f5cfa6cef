/*
 * Declares a Retrofit GET call whose whole target URL is passed at call time and whose body comes
 * back as a String; getService builds a new proxy from RetrofitManager.defaultRetrofit on each
 * call.
 */
package com.selreria.common.api

import com.alberio.muf.plugin.ModuleAnnotation
import retrofit2.http.GET
import retrofit2.http.Url

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
interface DomainService {

    @GET
    suspend fun fetchUrl(@Url url: String): String

    companion object DomainServiceFactory {

        fun getService(): DomainService {
            return RetrofitManager.defaultRetrofit.create(DomainService::class.java)
        }
    }
}
