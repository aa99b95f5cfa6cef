package com.selreria.main.feature.splash.config

import com.selreria.common.app.AppConfigHolder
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
        fetchGlobalConfig()
        return AppConfigHolder.domainConfig
    }
}
