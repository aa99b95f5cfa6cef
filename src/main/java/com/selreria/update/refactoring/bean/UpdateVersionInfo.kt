/*
 * Combines an update response: hot_type and control_type both default to 2, the ApkVersionInfo and
 * PatchVersionInfo parts are optional, and isConsumed is the only mutable field.
 */
package com.selreria.update.refactoring.bean

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("2b22057b9508b52260fd13f46a72d387c3728f6d")
data class UpdateVersionInfo(
    val hot_type: Int = 2,//是否接收补丁热更新 1为接收，2为不接收
    val control_type: Int = 2,//是否支持整包版本更新 1为完整包更新，2为增量更新(更新成功版本号系统自动添加到补丁包中)
    val version: ApkVersionInfo? = null, //完整包更新版本信息
    val version_hot: PatchVersionInfo? = null, //补丁版本信息

    var isConsumed: Boolean? = null,
)
