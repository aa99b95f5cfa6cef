/*
 * Shows a centered, non-cancelable dialog for a live-room card reward, built from a
 * LiveCardUserInfo passed in the fragment arguments. newInstance stores the fragment manager, room
 * view model and callback on the instance and packs the data, with the anchor name and avatar
 * copied in, into the Bundle; showDialog then uses that stored manager. initViews fills the texts,
 * picks between a progress layout and a claimed layout through changeUIStates, and wires the claim
 * and copy buttons. A claim goes to roomVM.postUserGet, and the dialog observes roomVM.liveUserGet
 * to switch to the claimed layout and show the returned text.
 */
package com.selreria.lib_live.feature.live.card

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.entitys.live.LiveCardUserInfo
import com.selreria.common.extensions.toFloatOrZero
import com.selreria.common.utils.SystemHelper
import com.selreria.common.utils.Toaster
import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.room.vm.LiveRoomInfoViewModel
import com.selreria.theme.ui.dialog.BaseCenterDialog
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

/*
 * 直播间掉落道具，卡卷弹窗
 */
@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class CardUserDialog : BaseCenterDialog() {
    companion object {
        fun newInstance(
            roomVM: LiveRoomInfoViewModel,
            manager: FragmentManager,
            userSetting: LiveCardUserInfo,
            anchorName:String,
            anchorAvatar:String,
            callback: (() -> Unit)? = null
        ): CardUserDialog {

            // roomVM, callback and mFragmentManager are kept only in fields, not in the Bundle, so
            // they are null if the system recreates the fragment.
            return CardUserDialog().apply {
                mFragmentManager = manager
                this.callback = callback
                this.roomVM = roomVM
                arguments = Bundle().apply {
                    // The anchor fields are written onto the caller's own userSetting object
                    // before it is parcelled.
                    userSetting.anchorName = anchorName
                    userSetting.anchorAvatar = anchorAvatar
                    putParcelable("ARG_PARCELABLE", userSetting)
                }
            }
        }
    }

    var roomVM: LiveRoomInfoViewModel? = null
    private var callback: (() -> Unit)? = null
    /**
     * Never set to true here, so canCancel always reports false.
     */
    override val canCancel = false

    override fun layoutId(): Int = R.layout.lib_live_dialog_card_user

    override fun initViews() {
        // Every view lookup below goes through dialog and is null-safe, so a missing view or
        // absent data leaves that part unchanged.
        val data = arguments?.getParcelable<LiveCardUserInfo>("ARG_PARCELABLE")
        val anchorName = data?.anchorName
        val anchorAvatar = data?.anchorAvatar
        data?.contact_name?.let {
            dialog?.findViewById<TextView>(R.id.tvAnchorName)?.text = it
        }
        // This fixed text stays until state 1 sets contact_value or a claim result replaces it, so
        // a copy before then copies this text.
        dialog?.findViewById<TextView>(R.id.tvAnchorInfos)?.text = "***********"
        // Literal backslash-n sequences in the configured remark become real line breaks.
        dialog?.findViewById<TextView>(R.id.tvCardRemark)?.text =  AppConfigHolder.globalConfig?.live_business_remark?.replace("\\n","\n")
        //状态
        changeUIStates(data?.status ?: 2,data)
        dialog?.findViewById<AppCompatTextView>(R.id.tvCardName)?.text = anchorName
        anchorAvatar?.takeIf { it.isNotEmpty() }?.let {
            ImageLoader.loadImageWithPlaceholder(
                it,
                dialog?.findViewById(R.id.ivAvatar),
                R.mipmap.theme_ic_launcher
            )
        }
        dialog?.findViewById<ImageView>(R.id.ivClose)?.clickWithTrigger { dissmissDialog() }
        dialog?.findViewById<ImageView>(R.id.ivClose)?.clickWithTrigger { dissmissDialog() }
        // The claim is checked locally first and a null amount stays 0: for example current "30"
        // and target "100" gives 30 < 100 and only a toast, while "100"/"100", or no target with
        // current 0, sends postUserGet.
        dialog?.findViewById<TextView>(R.id.btnGet)?.clickWithTrigger {
            var current = 0f
            var max = 0f
            data?.current_amount?.let { current = it.toFloatOrZero() }
            data?.target_amount?.let { max = it.toFloatOrZero() }
            if (current < max) {
                Toaster.show(R.string.lib_live_get_card_notice)
            } else {
                roomVM?.postUserGet()
            }

        }
        // Copies whatever tvAnchorInfos shows at tap time, which is contact_value or the claim
        // result only once the claimed layout has been reached.
        dialog?.findViewById<TextView>(R.id.btnCopy)?.clickWithTrigger {
            context?.let {
                val text = dialog?.findViewById<TextView>(R.id.tvAnchorInfos)?.text
                SystemHelper.copyToClipboard(it, text.toString())
                Toaster.show(R.string.common_copy_success)
            }
        }
        // Observed with the dialog as lifecycle owner; the buttons swap on every emission, but the
        // layout and info text change only when the emission's value is non-null.
        roomVM?.liveUserGet?.observe(this) {
            //数据刷新
            //领取成功
            dialog?.findViewById<TextView>(R.id.btnGet)?.visibility = View.GONE
            dialog?.findViewById<TextView>(R.id.btnCopy)?.visibility = View.VISIBLE
            val message = it.value
            message?.let {
                changeUIStates(1,data)
                dialog?.findViewById<TextView>(R.id.tvAnchorInfos)?.text = it

            }
        }
    }

    /**
     * 更改界面状态
     */
    private fun changeUIStates(state: Int,data: LiveCardUserInfo?) {
        // Only state 1 counts as claimed; every other value shows the progress layout.
        if (state == 1) {
            dialog?.findViewById<TextView>(R.id.tvNoticeTitle)?.text =
                getString(R.string.lib_live_card_add_me)
            dialog?.findViewById<TextView>(R.id.btnGet)?.visibility = View.GONE
            dialog?.findViewById<TextView>(R.id.btnCopy)?.visibility = View.VISIBLE
            dialog?.findViewById<ImageView>(R.id.ivBallIcon)?.visibility = View.VISIBLE
            dialog?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
            dialog?.findViewById<TextView>(R.id.tvProgress)?.visibility = View.GONE
            // If contact_value is null, the info text keeps its previous content.
            if (data != null) {
                data.contact_value?.let {
                    dialog?.findViewById<TextView>(R.id.tvAnchorInfos)?.text = it
                }
            }
        } else {
            dialog?.findViewById<TextView>(R.id.tvNoticeTitle)?.text =
                getString(R.string.lib_live_card_notice_title)
            dialog?.findViewById<TextView>(R.id.btnGet)?.visibility = View.VISIBLE
            dialog?.findViewById<TextView>(R.id.btnCopy)?.visibility = View.GONE
            dialog?.findViewById<ImageView>(R.id.ivBallIcon)?.visibility = View.GONE
            dialog?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE
            dialog?.findViewById<TextView>(R.id.tvProgress)?.visibility = View.VISIBLE
            // Null or blank amounts display as 0; otherwise the raw strings are shown, e.g.
            // "30/100".
            dialog?.findViewById<TextView>(R.id.tvProgress)?.text = "${if (data?.current_amount.isNullOrBlank()) 0 else data?.current_amount}/${if (data?.target_amount.isNullOrBlank()) 0 else data?.target_amount}"
            val current = data?.current_amount?.toFloatOrZero() ?: 0f
            val max = data?.target_amount?.toFloatOrZero() ?: 0f
            // Progress is a percentage against a fixed max of 100; e.g. current 30 and target 120
            // give (30*100)/120 = 25. A zero target is handled separately to avoid dividing by
            // zero.
            dialog?.findViewById<ProgressBar>(R.id.progressBar)?.max= 100
            if(max == 0f){
                dialog?.findViewById<ProgressBar>(R.id.progressBar)?.progress=0
            }else{
                val  progress = ((current * 100) /max).toInt()
                dialog?.findViewById<ProgressBar>(R.id.progressBar)?.progress = progress
            }
        }
    }

    /**
     * Shows nothing unless mFragmentManager has been set, as newInstance does.
     */
    fun showDialog() {
        mFragmentManager?.let {
            showDialog(it, tag)
        }
    }

}
