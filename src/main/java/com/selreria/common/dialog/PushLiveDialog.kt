/*
 * A top-of-screen dialog that announces a live broadcast described by a LiveBegin argument,
 * showing its icon, title and content. Once shown, it dismisses itself after five seconds of
 * resumed time. Tapping anywhere on its view opens the live player for that live_id, but only when
 * UserLiveData holds a value. In every case the tap then clears all JPush notifications and closes
 * the dialog. newInstance supplies the FragmentManager and argument that showDialog and startBoth
 * rely on.
 */
package com.selreria.common.dialog

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import cn.jpush.android.api.JPushInterface
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.data.entitys.live.LiveBegin
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.live.LiveListCategoryParams
import com.selreria.common.data.enums.LiveCategoryIdEnums
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.widgets.UserAvatarView
import com.selreria.theme.ui.dialog.BaseTopDialog
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.coroutines.delay
import com.selreria.common.R

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class PushLiveDialog : BaseTopDialog() {

    override fun layoutId(): Int = R.layout.common_dialog_push_live

    /**
     * Does nothing when no manager was set through newInstance.
     */
    fun showDialog() {
        this@PushLiveDialog.mFragmentManager?.let { this@PushLiveDialog.showDialog(it, this@PushLiveDialog.tag) }
    }

    override fun startBoth() {
        val live = arguments?.getParcelable<LiveBegin>("ARG_PARCELABLE")
        // launchWhenResumed suspends the coroutine while the lifecycle is below RESUMED, so the
        // 5000 ms delay pauses while the screen is paused. The coroutine is cancelled when the
        // lifecycle is destroyed.
        lifecycleScope.launchWhenResumed {
            delay(5000)
            dismiss()
        }
        // The non-null assertion throws NullPointerException if the view is not yet created or
        // lacks this id; the same holds for tvName and tvInfo.
        view?.findViewById<UserAvatarView>(R.id.uavAvatar)!!
            .setAvatarWithFrame(live?.icon_url, null)

        view?.findViewById<AppCompatTextView>(R.id.tvName)!!.text = live?.title

        view?.findViewById<AppCompatTextView>(R.id.tvInfo)!!.text = live?.content

        view?.clickWithTrigger {
            // A null user value skips navigation, but notifications are still cleared and the
            // dialog still closes.
            if(UserLiveData.getInstance().value!=null){
                //进入直播间
                RouteNavigator.openLivePlayer(
                    arrayOf(
                        LiveItem().apply {
                            live_id = live?.live_id
                        }
                    ),
                    0,
                    LiveListCategoryParams(
                        category_id = LiveCategoryIdEnums.SINGLE.value()
                    ),
                    activity
                )
            }

            // Clears every notification JPush has posted for the app, not only the one that led to
            // this dialog.
            JPushInterface.clearAllNotifications(context);
            dissmissDialog()
        }
    }


    companion object {

        fun newInstance(manager: FragmentManager, liveBegin: LiveBegin) =
            PushLiveDialog().apply {
                mFragmentManager = manager
                arguments = Bundle().apply {
                    putParcelable("ARG_PARCELABLE", liveBegin)
                }
            }
    }

}
