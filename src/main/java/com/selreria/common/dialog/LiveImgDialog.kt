/*
 * A fixed-width centre dialog that shows one image from a LatestImgNews passed in its arguments.
 * newInstance stores the FragmentManager in a field and the parcelable in the argument bundle.
 * showDialog then shows the dialog through that manager, logging any exception instead of throwing
 * it. Tapping the image opens the top-up page and closes the dialog. The close icon only closes
 * it. The base class is told it cannot be cancelled, so these two taps are the dialog's own ways
 * out.
 */
package com.selreria.common.dialog

import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import com.selreria.common.R
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.entitys.main.LatestImgNews
import com.selreria.common.utils.LogUtils
import com.selreria.theme.ui.dialog.BaseCenterDialog
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class LiveImgDialog : BaseCenterDialog() {

    /**
     * 264 dp converted to pixels for the current density.
     */
    override val portraitWidth: Int
        get() = SmartUtil.dp2px(264f)
    override val canCancel: Boolean
        get() = false

    override fun layoutId(): Int = R.layout.common_dialog_live_img

    override fun initViews() {
        dialog?.findViewById<ImageView>(R.id.ivImgNews)?.run {
            // The key must match the one written in newInstance. A missing argument yields a null
            // URL, which is still handed to ImageLoader.
            val latestImgNews = arguments?.getParcelable<LatestImgNews>("ARG_PARCELABLE")
            ImageLoader.loadImage(latestImgNews?.imgUrl, this)
        }

        dialog?.findViewById<ImageView>(R.id.ivCancel)?.clickWithTrigger {
            dissmissDialog()
        }

        dialog?.findViewById<ImageView>(R.id.ivImgNews)?.clickWithTrigger {
            // Tapping the first-recharge image opens the top-up page, then dismisses the dialog.
            RouteNavigator.openTopup(activity)
            dissmissDialog()
        }
    }


    fun showDialog() {
        try {
            // If the dialog was not built through newInstance, the manager is null and nothing is
            // shown.
            this@LiveImgDialog.mFragmentManager?.let {
                this@LiveImgDialog.showDialog(
                    it,
                    this@LiveImgDialog.tag
                )
            }
        } catch (e: Exception) {
            // Any exception thrown while showing is logged and swallowed, so callers never see it.
            LogUtils.e(e)
        }
    }

    companion object {
        /**
         * The manager is kept only in a field; the news item goes into the argument bundle.
         */
        fun newInstance(manager: FragmentManager, latestImgNews: LatestImgNews) =
            LiveImgDialog().apply {
                mFragmentManager = manager
                arguments = Bundle().apply {
                    putParcelable("ARG_PARCELABLE", latestImgNews)
                }
            }
    }
}
