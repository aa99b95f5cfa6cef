/*
 * Pairs an optional app key with an optional set of endpoint lists.
 */
package com.selreria.common.data.entitys.config

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class YxdConfig {

    var app_key: String? = null
    var params: YxdDomainConfig? = null;
}
