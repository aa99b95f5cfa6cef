/*
 * Fills H5Activity's route and mGamePlatform from the launching intent when ARouter injects into
 * the activity; target must be an H5Activity, or the cast throws.
 */
package com.selreria.common.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * Copies the intent extras into the fields of [H5Activity]. */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class `H5Activity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as H5Activity
    // route stays null when the arg_h5_route extra is absent, while mGamePlatform falls back to an
    // empty string.
    substitute.route = substitute.intent.getStringExtra("arg_h5_route")
    substitute.mGamePlatform = substitute.intent.getStringExtra("arg_game_platform") ?: ""
  }
}
