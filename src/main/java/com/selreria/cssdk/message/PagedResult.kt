/*
 * Holds one page of results as two nullable lists and a finished flag; the lists start null,
 * finished starts false and only this class can set it.
 */
package com.selreria.cssdk.message

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("67e0c7b86481d9e07ce27385ad6b6ef137ff9929")
class PagedResult<T> {
    val items: MutableList<T>? = null

    var finished: Boolean? = false
        private set


    val rawItems: List<T>? = null
}
