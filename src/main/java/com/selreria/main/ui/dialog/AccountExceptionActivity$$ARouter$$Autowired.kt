package com.selreria.main.ui.dialog

import com.alibaba.android.arouter.facade.template.ISyringe

class `AccountExceptionActivity$$ARouter$$Autowired` : ISyringe {

    override fun inject(`object`: Any) {
        val target = `object` as AccountExceptionActivity
        target.msg = target.intent.getStringExtra("arg_content")
        target.mCode = target.intent.getStringExtra("arg_code")
    }
}
