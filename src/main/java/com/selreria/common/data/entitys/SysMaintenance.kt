/*
 * Pairs an optional Customer with an optional maintain_describe text; both fields are mutable and
 * start null.
 */
package com.selreria.common.data.entitys

import com.selreria.common.data.entitys.config.Customer
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class SysMaintenance {
    var customer: Customer? = null
    var maintain_describe: String? = null
}
