package com.selreria.main.feature.splash.config

import com.selreria.common.app.AppConfigHolder
import com.selreria.common.app.AppException
import com.selreria.common.data.entitys.config.DomainConfig
import com.selreria.common.livedata.AppInitLiveData

/**
 * The domain the app falls back to, when the setting names one: then the remote domain files are
 * not fetched. Without the setting the next source answers.
 */
class SettingDomainSource : DomainSource() {

    override suspend fun fetchDomain(next: Next): DomainConfig {
        if (System.getProperty(AppConfigHolder.FALLBACK_DOMAIN_KEY).isNullOrBlank()) {
            return next.proceed()
        }
        AppInitLiveData.getInstance().postValue(60)
        AppInitLiveData.getInstance().postValue(80)
        try {
            fetchGlobalConfig()
        } catch (e: Exception) {
            // As DomainConfigLoader: the global config step failed (4), or its data did not parse (44).
            throw AppException(if (e.toString().contains("gson")) 44 else 4)
        }
        return AppConfigHolder.domainConfig
    }
}
