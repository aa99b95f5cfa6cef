/*
 * Help-center category holding an id and a name, both read-only and null by default.
 */
package com.selreria.betting.bean.help

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 帮助中心的分类实体
 */
@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
class HelpCategory {
    val id: String? = null

    val category_name: String? = null
}
