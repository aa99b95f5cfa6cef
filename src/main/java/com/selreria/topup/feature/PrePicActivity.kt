/*
 * Shows one image, loaded from the injected picUrl, in a screen with the IMMERSE theme style, and
 * closes the screen when that image is tapped.
 */
package com.selreria.topup.feature

import com.alibaba.android.arouter.facade.annotation.Route
import com.selreria.common.base.BaseActivity
import com.selreria.common.cache.ImageLoader
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.selreria.topup.R
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.android.synthetic.main.topup_activity_pre_pic.*

/**
 * 类描述：图片预览
 */
@Route(path = "/topup/pre_pic_activity")
@ModuleAnnotation("549b1bf71b6174d0f61913267aed2f294c403a87")
class PrePicActivity : BaseActivity() {

    // 由 PrePicActivity$$ARouter$$Autowired 从 "arg_pic_url" 参数注入
    @JvmField
    var picUrl: String = ""

    override fun layoutId(): Int {
        return R.layout.topup_activity_pre_pic
    }

    override fun initView() {
        ImageLoader.loadImage(picUrl, imageView)

        // The image is also the close control, so tapping it ends the preview and returns to the
        // previous screen.
        imageView.clickWithTrigger {
            finish()
        }
    }

    override fun style(): BaseActivity.ThemeStyle = BaseActivity.ThemeStyle.IMMERSE
}
