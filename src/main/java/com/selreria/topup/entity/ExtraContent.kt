package com.selreria.topup.entity

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * `extra_content`数据模型
 *
 * @property show_title 显示文本
 * @property key       参数key
 * @property showtype  对应主表 `extra_switch`开关
 * @property content   输入内容
 */
@ModuleAnnotation("549b1bf71b6174d0f61913267aed2f294c403a87")
data class ExtraContent(
        val show_title: String,
        val key: String,
        val showtype: String,
        var content: String? = null
)
