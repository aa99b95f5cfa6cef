/*
 * Copies the two route extras into UpdateUserInfoActivity's public fields, which its initView and
 * initViewModel branch on.
 */
package com.selreria.main.feature.user.edit

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * Fills the activity's fields from the route's intent extras.
 */
@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class `UpdateUserInfoActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    // The cast throws if inject receives anything other than this activity.
    val substitute = target as UpdateUserInfoActivity
    // Missing extras leave filed and contact null.
    substitute.filed = substitute.intent.getStringExtra("arg_user_field")
    substitute.contact = substitute.intent.getParcelableExtra("arg_contact")
  }
}
