/*
 * Puts the AccountRecord from the launching intent's "arg_account_record" extra into an
 * AccountRecordDetailsActivity's record field when ARouter calls inject; passing any other object
 * makes the cast throw.
 */
package com.selreria.main.feature.record

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.selreria.common.data.entitys.record.AccountRecord

class `AccountRecordDetailsActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        val target = `object`  as AccountRecordDetailsActivity
        // A missing extra leaves record null, and the activity then fills none of its record
        // views.
        target.record = target.intent.getParcelableExtra<AccountRecord>("arg_account_record")
    }
}
