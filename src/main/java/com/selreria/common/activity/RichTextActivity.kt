/*
 * Shows the content field in a RichTextFragment under a toolbar, and sets the title field as the
 * screen's custom title.
 */
package com.selreria.common.activity

import com.selreria.common.R
import com.selreria.common.base.BaseActivity
import com.selreria.common.base.BaseActivity.ThemeStyle
import com.selreria.common.fragment.RichTextFragment
import com.alberio.muf.plugin.ModuleAnnotation
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/common/rich_text_activity")
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class RichTextActivity : BaseActivity() {

    override fun layoutId(): Int = R.layout.common_activity_rich_text

    /**
     * Both fields default to empty and are filled from intent extras by the ARouter injector.
     */
    @JvmField var title = ""

    @JvmField var content = ""

    override fun style(): ThemeStyle = ThemeStyle.TOOLBAR

    override fun initView() {
        // Only adds the fragment when the container has none, so restoring after recreation keeps
        // a single instance.
        if (supportFragmentManager.findFragmentById(R.id.container) == null) {
            supportFragmentManager.beginTransaction().add(R.id.container, RichTextFragment.newInstance(content)).commit()
        }
        setCustomTitle(title)
    }

}
