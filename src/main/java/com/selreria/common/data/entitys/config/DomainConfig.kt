/*
 * Holds candidate address lists for API, public-resource, WebSocket and back-office endpoints.
 * Each getter returns the first entry of its list, and the three non-API getters return null when
 * their list is missing or empty.
 */
package com.selreria.common.data.entitys.config

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 域名配置数据类
 */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class DomainConfig(
    val api_url:MutableList<String>?,
    val public_url:MutableList<String>?,
    val ws_url:MutableList<String>?,
    val boss_public_url:MutableList<String>?,
    val sapi:String?
) {
    /**
     * 获取主要的API地址
     */
    fun getApiUrl(): String {
        // A null or empty list yields this fixed fallback address.
        return api_url?.firstOrNull() ?: "http://203.0.113.1"
    }

    /**
     * 获取主要的公共资源地址
     */
    fun getPublicUrl(): String? {
        return public_url?.firstOrNull()
    }

    /**
     * 获取主要的WebSocket地址
     */
    fun getWsAddress(): String? {
        return ws_url?.firstOrNull()
    }

    /**
     * 获取主要的后台公共地址
     */
    fun getBossPublicUrl(): String? {
        return boss_public_url?.firstOrNull()
    }

    /**
     * 检查API地址是否有效
     */
    fun hasValidApiUrl(): Boolean {
        // Returns false for a blank first entry, or when the fallback address comes back.
        return getApiUrl().isNotBlank() && getApiUrl() != "http://203.0.113.1"
    }
}
