/*
 * Token type, access token and expiry, all nullable strings defaulting to null.
 */
package com.selreria.common.data.entitys.user

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class Token(var token_type: String? = null, var access_token: String? = null, var expires_in: String? = null)
