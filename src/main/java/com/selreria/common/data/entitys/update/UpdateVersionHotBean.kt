package com.selreria.common.data.entitys.update

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 热更新
 */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class UpdateVersionHotBean(val version_no: String? = null, val patch_file: String? = null, val patch_size: String? = null, val remark: String? = null, val patch_num: String = "")
