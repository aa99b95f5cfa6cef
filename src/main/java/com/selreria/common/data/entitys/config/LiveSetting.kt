/*
 * Plain holder for two nullable, mutable strings, the live license key and URL, both starting as
 * null.
 */
package com.selreria.common.data.entitys.config

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class LiveSetting {

    /**
     * android腾讯云key
     */
    var live_license_key_txcloud: String? = null
    /**
     * android腾讯云url
     */
    var live_license_url_txcloud: String? = null
}
