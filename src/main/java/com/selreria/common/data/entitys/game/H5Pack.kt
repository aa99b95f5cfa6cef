package com.selreria.common.data.entitys.game

import com.alberio.muf.plugin.ModuleAnnotation

/** One H5 package of pack.json: its name (folder under H5cp), zip md5 and download path. */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class H5Pack {
    var cname: String? = null
    var md5: String? = null
    var path: String? = null
}
