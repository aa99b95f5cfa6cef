package com.selreria.main.feature.help

import com.alibaba.android.arouter.facade.template.ISyringe

class `HelpContentActivity$$ARouter$$Autowired` : ISyringe {

    override fun inject(`object`: Any) {
        val target = `object` as HelpContentActivity
        // An absent extra keeps the empty default.
        target.content = target.intent.getStringExtra("arg_content") ?: target.content
        target.title = target.intent.getStringExtra("arg_title") ?: target.title
    }
}
