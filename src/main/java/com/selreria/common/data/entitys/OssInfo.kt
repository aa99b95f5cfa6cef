/*
 * Holds a key id, secret, sts_token and expiration together with bucket, endpoint and filename;
 * every field is mutable, nullable and starts null.
 */
package com.selreria.common.data.entitys

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class OssInfo {
    var access_key_id: String? = null
    var access_key_secret: String? = null
    var expiration: String? = null
    var sts_token: String? = null
    var bucket: String? = null
    var endpoint: String? = null
    var filename: String? = null
}
