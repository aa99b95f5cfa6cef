/*
 * Describes one full-version update record; every field is nullable and defaults to null,
 * including the integer force-update flag.
 */
package com.selreria.common.data.entitys.update

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class UpdateVersionBean(val version_no: String? = null, val is_force_update: Int? = null, val package_uri: String? = null, val package_md5: String? = null, val download_url: String? = null, val remark: String? = null)
