/*
 * Copies the "arg_game_type" intent extra into ReverseMainActivity.gameType when ARouter injects
 * the activity.
 */
package com.selreria.betting.feature.reverse

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

open class `ReverseMainActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    // A target that is not a ReverseMainActivity throws ClassCastException here.
    val substitute = target as ReverseMainActivity
    // An absent extra sets null, which replaces the "" default.
    substitute.gameType = substitute.intent.getStringExtra("arg_game_type")
  }
}
