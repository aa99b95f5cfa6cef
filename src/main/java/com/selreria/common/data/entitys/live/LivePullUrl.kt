/*
 * Wraps a single pull_url string, empty by default, with data-class equality.
 */
package com.selreria.common.data.entitys.live

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class LivePullUrl(
    var pull_url:String="",
)
