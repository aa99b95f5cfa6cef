/*
 * ARouter calls inject with a LotteryGameActivity to copy the "arg_game_type" intent extra into
 * its gameType field.
 */
package com.selreria.game.reconsitution.v

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

open class `LotteryGameActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws if target is null or any other type.
        val substitute: LotteryGameActivity = target as LotteryGameActivity
        // A missing extra leaves gameType unchanged, which is "" by default.
        substitute.gameType = substitute.intent.getStringExtra("arg_game_type") ?: substitute.gameType
    }
}
