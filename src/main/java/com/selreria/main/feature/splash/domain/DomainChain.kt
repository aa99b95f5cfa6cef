package com.selreria.main.feature.splash.domain

import com.selreria.common.app.AppConfigHolder
import com.selreria.common.app.AppException
import com.selreria.common.data.entitys.config.DomainConfig
import com.selreria.main.feature.splash.config.DomainConfigLoader
import com.selreria.main.feature.splash.config.DomainSource
import com.selreria.main.feature.splash.config.Next
import com.selreria.main.feature.splash.config.SettingDomainSource

/**
 * Resolves the server domains and the global config at start-up, asking each source in turn.
 * A failure reaches the caller as an AppException with the step's code.
 */
class DomainChain(
    private val sources: List<DomainSource> = listOf(SettingDomainSource(), DomainConfigLoader())
) {

    suspend fun resolve(): DomainConfig {
        val config = proceed(0)
        AppConfigHolder.domainConfig = config
        return config
    }

    private suspend fun proceed(index: Int): DomainConfig {
        val source = sources.getOrNull(index) ?: throw AppException(8)
        return source.fetchDomain(object : Next {
            override suspend fun proceed(): DomainConfig = this@DomainChain.proceed(index + 1)
        })
    }
}
