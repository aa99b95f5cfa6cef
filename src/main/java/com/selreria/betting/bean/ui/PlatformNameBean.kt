package com.selreria.betting.bean.ui

/**
 * 平台名
 */
data class PlatformNameBean(

    var title: String? = null,
)
