/*
 * When ARouter injects an AwardHistoryActivity, this copies the game type from the routed intent
 * into the activity's gameType field.
 */
package com.selreria.game.feature.game.award

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class `AwardHistoryActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as AwardHistoryActivity
        // The target is cast without a check, so inject must be given an AwardHistoryActivity. A
        // missing "arg_game_type" extra keeps the field's current value.
        substitute.gameType =
            substitute.intent.getStringExtra("arg_game_type")
                ?: substitute.gameType
    }
}
