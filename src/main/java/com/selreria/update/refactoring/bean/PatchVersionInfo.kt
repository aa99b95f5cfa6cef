/*
 * Plain data record for a patch version; every field is a nullable String except patch_num, which
 * defaults to an empty string.
 */
package com.selreria.update.refactoring.bean

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("2b22057b9508b52260fd13f46a72d387c3728f6d")
data class PatchVersionInfo(
    val version_no: String? = null, //补丁版本号
    val patch_file: String? = null, //补丁所在服务器地址,在线增量更新需要使用
    val patch_size: String? = null, //补丁大小
    val remark: String? = null, //补丁更新说明
    val patch_num: String = "", //补丁编号
)
