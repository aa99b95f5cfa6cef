/*
 * Groups two integer type codes, both defaulting to 2, with optional full-version and hot-update
 * records that default to null.
 */
package com.selreria.common.data.entitys.update

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class UpdateApkBean(val hot_type: Int = 2, val control_type: Int = 2, val version: UpdateVersionBean? = null, val version_hot: UpdateVersionHotBean? = null)
