/*
 * Hosts a single H5Fragment inside flContent, built from the route and game platform that the
 * ARouter injector copies from the intent into the public fields.
 */
package com.selreria.common.activity

import com.selreria.common.R
import com.selreria.common.base.BaseActivity
import com.selreria.common.base.BaseActivity.ThemeStyle
import com.selreria.common.fragment.H5Fragment
import com.alberio.muf.plugin.ModuleAnnotation
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/common/h5_activity")
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class H5Activity : BaseActivity() {

    @JvmField
    var route: String? = ""

    @JvmField
    var mGamePlatform:String = ""

    override fun layoutId(): Int = R.layout.common_activity_h5

    override fun style(): ThemeStyle = ThemeStyle.NORMAL

    override fun initView() {
        // Adds the fragment only when flContent is empty, so a recreated activity keeps the
        // fragment the FragmentManager restored instead of stacking a second one; a null route is
        // passed as an empty string.
        if (supportFragmentManager.findFragmentById(R.id.flContent) == null) supportFragmentManager.beginTransaction().add(R.id.flContent, H5Fragment.newInstance(route ?: "", gamePlatform = mGamePlatform)).commit()
    }

}
