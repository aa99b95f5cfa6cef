package com.selreria.betting.bean.ui

/**
 * 子标题
 */
data class GameSubTitleBean(
    val titleList: MutableList<String> = mutableListOf()
)
