package com.selreria.betting.bean.ui

/**
 * 比分项
 */
data class ScoreItemBean(
    //比分
    var score : String = "",
    //名称
    var title : String = "",
)
