/*
 * Holds the strings play and da; each ReverseMatch keeps a list of these.
 */
package com.selreria.betting.bean.reverse

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
data class ReverseOddsBean(val play:String,val da:String)
