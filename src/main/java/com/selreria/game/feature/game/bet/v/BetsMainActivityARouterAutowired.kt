package com.selreria.game.feature.game.bet.v

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class `BetsMainActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    serializationService = ARouter.getInstance()
            .navigation(SerializationService::class.java)
    // The cast throws if target is not a BetsMainActivity. gameType keeps its value when the
    // intent has no arg_game_type extra.
    val substitute = target as BetsMainActivity
    substitute.gameType = substitute.intent.getStringExtra("arg_game_type") ?: substitute.gameType
  }
}
