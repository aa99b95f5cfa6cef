/*
 * Shows a LatestImgNews as a centered image dialog whose canCancel is reported as false.
 * newInstance stores the FragmentManager and puts the news into the arguments Bundle, and
 * showDialog later shows the dialog through that stored manager. When the views are set up, the
 * image is loaded, the close icon dismisses, and tapping the image dismisses and then opens the
 * news target through JumpUtil.
 */
package com.selreria.main.feature.main.home

import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import com.selreria.activitys.jump.JumpUtil
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.entitys.main.LatestImgNews
import com.selreria.common.utils.ResUtils
import com.selreria.main.R
import com.selreria.theme.ui.dialog.BaseCenterDialog
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class ImgNewsDialog : BaseCenterDialog() {

    companion object {

        fun newInstance(manager: FragmentManager, latestImgNews: LatestImgNews): ImgNewsDialog {
            return ImgNewsDialog().apply {
                this.mFragmentManager = manager
                arguments = Bundle().also { args ->
                    latestImgNews.let {
                        args.putParcelable("ARG_PARCELABLE", it)
                    }
                }
            }
        }
    }

    override val canCancel: Boolean
        get() = false

    override fun initViews() {
        // news is null if the arguments are missing, in which case the loader receives a null URL
        // and the jump receives null fields.
        val news = arguments?.getParcelable<LatestImgNews>("ARG_PARCELABLE")
        // 设置图片
        dialog?.findViewById<ImageView>(R.id.ivImgNews)?.let {
            var url = news?.imgUrl
            ImageLoader.loadImage(url, it)
        }
        dialog?.findViewById<ImageView>(R.id.ivCancel)?.let {
            it.clickWithTrigger {
                dissmissDialog()
            }
        }
        // A second lookup of the same image view. The tap dismisses first, and the jump runs only
        // while the fragment still has an activity, passing that activity's
        // supportFragmentManager.
        dialog?.findViewById<ImageView>(R.id.ivImgNews)?.let {
            it.clickWithTrigger {
                dissmissDialog()
                activity?.let { activity ->
                    activity.supportFragmentManager?.let { fm ->
                        JumpUtil.jumpByType(news?.imgType, ResUtils.string(R.string.common_picture_message), news?.imgLink, news?.imgText, fm, this.activity)
                    }
                }
            }
        }

    }


    override fun layoutId(): Int {
        return R.layout.main_dialog_img_news
    }

    /**
     * Does nothing unless newInstance supplied a manager.
     */
    fun showDialog() {
        mFragmentManager?.let {
            showDialog(it, tag)
        }
    }
}
