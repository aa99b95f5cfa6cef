/*
 * Base endpoint fields, all strings that start empty rather than null.
 */
package com.selreria.common.data.entitys.config

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
open class YxdParams {
    var node: String = ""
    var target: String = ""
    var port: String = ""
}
