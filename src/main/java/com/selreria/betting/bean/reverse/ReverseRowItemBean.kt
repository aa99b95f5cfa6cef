/*
 * One row of odd items, kept in a mutable list that starts empty.
 */
package com.selreria.betting.bean.reverse

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
data class ReverseRowItemBean(var rowOddList: MutableList<ReverseOddItemBean> = arrayListOf())
