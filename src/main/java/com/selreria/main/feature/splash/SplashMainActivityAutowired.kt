/*
 * Fills SplashMainActivity's routed fields from its launch intent. inject casts the target and
 * copies each extra. forceNew and highlight keep their current values when their extras are
 * absent, while the three string fields become null.
 */
package com.selreria.main.feature.splash

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class `SplashMainActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService =
            ARouter.getInstance().navigation(
                SerializationService::class.java
            )
        // A target that is not a SplashMainActivity, or is null, makes this cast throw.
        val substitute = target as SplashMainActivity
        substitute.mActivityName =
            substitute.intent.getStringExtra("arg_activity_name")
        substitute.forceNew = substitute.intent.getIntExtra(
            "arg_force_new",
            substitute.forceNew
        )
        substitute.highlight = substitute.intent.getIntExtra(
            "arg_highlight",
            substitute.highlight
        )
        // The arg_live_id key read here differs from the arg_jump_live_id key the activity
        // forwards.
        substitute.liveId = substitute.intent.getStringExtra("arg_live_id")
        substitute.mPlatformId =
            substitute.intent.getStringExtra("arg_game_platform_id")
    }
}
