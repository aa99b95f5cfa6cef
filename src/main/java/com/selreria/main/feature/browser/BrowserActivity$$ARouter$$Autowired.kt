/*
 * Copies the "arg_title", "arg_url" and "arg_type" string extras from a BrowserActivity's
 * launching intent into its fields when the router injects it, and also looks up the router's
 * SerializationService and keeps it in a field.
 */
package com.selreria.main.feature.browser

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class `BrowserActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val activity = target as BrowserActivity
    // A missing extra gives null, so the elvis keeps the field's current value (an empty string
    // from its declaration) instead of overwriting it.
    activity.title = activity.intent.getStringExtra("arg_title") ?: activity.title
    activity.url = activity.intent.getStringExtra("arg_url") ?: activity.url
    activity.type = activity.intent.getStringExtra("arg_type") ?: activity.type

  }
}
