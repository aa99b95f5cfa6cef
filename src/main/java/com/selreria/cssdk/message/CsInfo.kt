/*
 * Agent profile parsed by Gson: service_id as csId, plus optional avatar (held in extra), nickname
 * and welcome text.
 */
package com.selreria.cssdk.message

import com.alberio.muf.plugin.ModuleAnnotation
import com.google.gson.annotations.SerializedName

@ModuleAnnotation("67e0c7b86481d9e07ce27385ad6b6ef137ff9929")
data class CsInfo(
    @SerializedName("service_id") val csId: String,
    @SerializedName("avatar") val extra: String?,
    @SerializedName("nick_name") val name: String?,
    @SerializedName("welcome") val welcome: String?
)
