/*
 * Injects the router argument into WebBetsMainActivity by copying the "arg_game_type" intent extra
 * into gameType, keeping the existing value when the extra is absent. Passing any other object
 * type fails the cast.
 */
package com.selreria.game.feature.game.bet.v

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class WebBetsMainActivityAutowired : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `object` as WebBetsMainActivity
        // 缺少参数时保留默认值
        substitute.gameType = substitute.intent.getStringExtra("arg_game_type")
            ?: substitute.gameType
    }
}
