/*
 * Acts as an ARouter ISyringe that copies four string extras from WebGameActivity's launch intent,
 * including arg_game_direction, into its matching fields. A missing extra leaves its field null.
 */
package com.selreria.thirdgame

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("ef05853c2c10ad780888bed2fdde587e34d10798")
open class `WebGameActivity$$ARouter$$Autowired`: ISyringe {
    private var serializationService: SerializationService? = null;

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // This cast throws if target is not a WebGameActivity, so the assignments below never run.
        target as WebGameActivity;
        target!!.mPlatform = target.intent.getStringExtra("arg_game_platform")
        target!!.mGameUrl = target.intent.getStringExtra("arg_game_url")
        target!!.mDirection = target.intent.getStringExtra("arg_game_direction")
        target!!.mBrowserType = target.intent.getStringExtra("arg_third_game_browser_type")
    }
}
