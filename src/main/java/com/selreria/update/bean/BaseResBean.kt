/*
 * Data holders for an update-check response: a code and message plus a result kept as a raw Gson
 * JsonElement, with nested types for a result, a full version and a hot patch version.
 */
package com.selreria.update.bean

import com.google.gson.JsonElement
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("2b22057b9508b52260fd13f46a72d387c3728f6d")
data class BaseResBean(var code: Int = 0, var msg: String? = null, var result: JsonElement? = null) {


    /**
     * Every parameter has a default, so Kotlin generates a no-arg constructor, and fields missing
     * from parsed JSON keep hot_type and control_type at 2 rather than 0.
     */
    @ModuleAnnotation("2b22057b9508b52260fd13f46a72d387c3728f6d")
    data class BaseResult(
            var hot_type: Int = 2, // 补丁升级类型，默认为 2
            var control_type: Int = 2, // 控制类型，默认为 2
            var version: JsonElement? = null,
            var version_hot: JsonElement? = null) {

    }

    @ModuleAnnotation("2b22057b9508b52260fd13f46a72d387c3728f6d")
    data class BaseVersion(var version_no: String? = null,     // 版本号
                           var is_force_update: Int? = null,   // 强更控制
                           var package_uri: String? = null,    // 安装包下载url
                           var download_url: String? = null,   // 下载 url
                           var remark: String? = null    // 更新内容
    )

    /**
     * patch_num is the only non-null field here and defaults to an empty string.
     */
    @ModuleAnnotation("2b22057b9508b52260fd13f46a72d387c3728f6d")
    data class BaseHotVersion(
            var version_no: String? = null,     // 对应应用版本号
            var patch_file: String? = null,   //   下载连接
            var patch_size: String? = null,   //   文件大小
            var remark: String? = null,   //   更新内容
            var patch_num: String = ""     // 补丁包版本号
    )


}
