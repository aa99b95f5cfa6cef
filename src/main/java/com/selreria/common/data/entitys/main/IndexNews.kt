/*
 * Mutable pair of optional latest news and latest image news, both null by default.
 */
package com.selreria.common.data.entitys.main

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class IndexNews(
    var latestNews: LatestNews? = null,
    var latestImgNews: LatestImgNews? = null
)
