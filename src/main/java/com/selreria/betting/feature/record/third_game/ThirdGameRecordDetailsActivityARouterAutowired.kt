/*
 * Injects the details activity's record from its launching intent by reading the Parcelable extra
 * arg_third_game_record into mRecord.
 */
package com.selreria.betting.feature.record.third_game

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

open class `ThirdGameRecordDetailsActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    // Any target other than ThirdGameRecordDetailsActivity makes this cast throw
    // ClassCastException.
    val substitute = target as ThirdGameRecordDetailsActivity
    substitute.mRecord = substitute.intent.getParcelableExtra("arg_third_game_record")
  }
}
