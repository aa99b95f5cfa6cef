/*
 * Groups four optional lists of endpoint entries. Each entry adds a protocol string and an integer
 * type to the node, target and port it inherits.
 */
package com.selreria.common.data.entitys.config

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class YxdDomainConfig {
    val api_url :List<YxdDomainParams>?=null
    val public_url :List<YxdDomainParams>?=null
    val ws_url :List<YxdDomainParams>?=null
    val boss_public_url :List<YxdDomainParams>?=null

    inner class YxdDomainParams : YxdParams() {

        val protocol :String?=null
        val type :Int?=null

    }
}
