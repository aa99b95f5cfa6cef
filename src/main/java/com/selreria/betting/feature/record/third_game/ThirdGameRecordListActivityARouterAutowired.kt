/*
 * Copies the platform, title and date string extras of the launching intent into the fields of
 * ThirdGameRecordListActivity.
 */
package com.selreria.betting.feature.record.third_game

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

open class `ThirdGameRecordListActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as ThirdGameRecordListActivity
    // Each extra replaces its field only when present; a missing extra keeps the value the field
    // already held.
    substitute.mPlatform = substitute.intent.getStringExtra("arg_game_platform") ?: substitute.mPlatform
    substitute.mTitle = substitute.intent.getStringExtra("arg_title") ?: substitute.mTitle
    substitute.mDate = substitute.intent.getStringExtra("arg_date") ?: substitute.mDate
  }
}
