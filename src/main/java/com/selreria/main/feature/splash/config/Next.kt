package com.selreria.main.feature.splash.config

import com.selreria.common.data.entitys.config.DomainConfig

/** Hands the domain lookup on to the next source of the chain. */
interface Next {
    suspend fun proceed(): DomainConfig
}
