/*
 * Nullable Double balance plus a nullable surplus string.
 */
package com.selreria.common.data.entitys.user

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class Balance(var balance: Double? = null, var surplus: String? = null)
