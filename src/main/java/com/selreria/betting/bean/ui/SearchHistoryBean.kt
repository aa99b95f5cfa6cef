package com.selreria.betting.bean.ui

/**
 * 搜索历史关键词
 */
data class SearchHistoryBean(
    var keyword: String? = null,
)
