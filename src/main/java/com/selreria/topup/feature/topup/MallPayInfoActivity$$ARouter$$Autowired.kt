/*
 * Injects intent extras into MallPayInfoActivity: inject casts its target, then copies the string
 * extras arg_title, arg_remark and arg_pay_url into the matching fields, which become null when an
 * extra is absent.
 */
package com.selreria.topup.feature.topup

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

public open class `MallPayInfoActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    
    public override fun inject(target: Any) {
        serializationService =
                ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException if target is any other type.
        val substitute: MallPayInfoActivity = target as MallPayInfoActivity
        substitute.mTitle = substitute.getIntent().getStringExtra("arg_title")
        substitute.mRemark = substitute.getIntent().getStringExtra("arg_remark")
        substitute.mPayUrl = substitute.getIntent().getStringExtra("arg_pay_url")
    }
}
