/*
 * Fills NaviMainActivity's routed fields by reading the arg_activity_name string extra from its
 * intent into mActivityName.
 */
package com.selreria.main.feature.search

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class NaviMainActivityARouterAutowired : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws if any other object type is passed in.
        val substitute = `object` as NaviMainActivity
        // getStringExtra returns null when the extra is absent, which replaces the field's initial
        // value.
        substitute.mActivityName = substitute.getIntent().getStringExtra("arg_activity_name")

    }
}
