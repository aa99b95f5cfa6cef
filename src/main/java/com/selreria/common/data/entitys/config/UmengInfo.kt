/*
 * Holds one app key per platform, Android and iOS, each nullable and null until set.
 */
package com.selreria.common.data.entitys.config

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class UmengInfo{
    var android_appKey: String? = null //Android版本的
    var ios_appKey: String? = null //ios版本的
}
