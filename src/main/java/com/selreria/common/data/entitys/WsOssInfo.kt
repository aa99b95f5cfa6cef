/*
 * Immutable data holder for a token, upload_domain, upload_url, endpoint, bucket and filename,
 * each nullable and defaulting to null.
 */
package com.selreria.common.data.entitys

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class WsOssInfo(
    val token: String? = null,
    val upload_domain: String? = null,
    val upload_url: String? = null,
    val endpoint:String? = null,
    val bucket:String? = null,
    val filename:String? = null
)
