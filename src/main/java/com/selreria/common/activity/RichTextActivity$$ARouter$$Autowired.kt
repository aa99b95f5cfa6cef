/*
 * Copies the arg_title and arg_content extras of the launching intent into RichTextActivity's
 * fields. An empty string is used when either extra is missing, and the cast throws for any other
 * target type.
 */
package com.selreria.common.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * Copies the intent extras into the fields of [RichTextActivity]. */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class `RichTextActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as RichTextActivity
    // Callers must put the extras under exactly these keys, or the fields stay empty.
    substitute.title = substitute.intent.getStringExtra("arg_title") ?: ""
    substitute.content = substitute.intent.getStringExtra("arg_content") ?: ""
  }
}
