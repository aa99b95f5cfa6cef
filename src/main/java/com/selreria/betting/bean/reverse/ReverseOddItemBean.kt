package com.selreria.betting.bean.reverse

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * All values, trend included, are kept as strings. odd is mutable and takes part in equals and
 * hashCode.
 */
@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
data class ReverseOddItemBean(val trend:String,//趋势 -1向下，0平衡，1向上
                              val trendShow:String,//	投注方式 -1：向下 1：向上 空：平衡
                              var odd:String,//赔率
                              val yield:String,//收益
                              val allowance:String,//	投注量
                              val handicap:String  //投注方式
)
