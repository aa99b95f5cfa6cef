/*
 * Wraps a nullable list of matches, a nullable count object and a nullable current datetime
 * string.
 */
package com.selreria.betting.bean.reverse

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
data class ReverseMatchsInfo(val data:List<ReverseMatch>?,
                             val count_num:ReverseCount?,
                             val now_datetime:String?
)
