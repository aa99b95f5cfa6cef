/*
 * Shows an anchor's business card in a live room and lets the anchor open or close it. create()
 * keeps the view model, fragment manager and callback on the instance and puts the settings, with
 * the given name and avatar written in, into the arguments bundle. initViews() reads that bundle
 * back, lays out the views for the card status through changeUIStates() and wires the buttons.
 * Picking a contact or a cost opens a child selection dialog whose callback writes the choice into
 * the text views, and btnOpenCard reads those views back as its request. Open and close results
 * arrive through roomVM.anchorSwitch, which showDialog() resets to 0 first.
 */
package com.selreria.lib_live.feature.live.card

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.selreria.common.cache.ImageLoader
import com.selreria.common.callback.DialogCallback
import com.selreria.common.data.entitys.live.AmountBean
import com.selreria.common.data.entitys.live.LiveAnchorSettingInfo
import com.selreria.common.data.entitys.live.LiveContact
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.Toaster
import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.room.vm.LiveRoomInfoViewModel
import com.selreria.theme.ui.dialog.BaseCenterDialog
import com.selreria.theme.ui.dialog.CommonDialog
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

//主播名片弹窗
@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class CardAnchorDialog : BaseCenterDialog() {

    companion object {
        fun create(
            roomVM: LiveRoomInfoViewModel,
            manager: FragmentManager,
            anchorSetting: LiveAnchorSettingInfo,
            anchorName: String,
            anchorAvatar: String,
            callback: (() -> Unit)? = null
        ): CardAnchorDialog {
            val dialog = CardAnchorDialog()
            // The manager, callback and view model are held only on the instance and are not part
            // of the arguments bundle.
            dialog.mFragmentManager = manager
            dialog.callback = callback
            dialog.roomVM = roomVM
            val bundle = Bundle()
            // The name and avatar are written into the caller's settings object before it goes
            // into the bundle, so initViews() reads them from the arguments with everything else.
            anchorSetting.anchorName = anchorName
            anchorSetting.anchorAvatar = anchorAvatar
            bundle.putParcelable(
                "ARG_PARCELABLE",
                anchorSetting
            )
            dialog.arguments = bundle
            return dialog
        }

    }

    /**
     * Every use goes through ?., so without a view model the open and close requests and the
     * result observer are skipped.
     */
    private var roomVM: LiveRoomInfoViewModel? = null

    override val canCancel: Boolean = false

    override fun layoutId(): Int {
        return R.layout.lib_live_dialog_card_anchor
    }

    /**
     * Status 0 shows the editable form with cancel and open buttons and clickable rows, 1 shows
     * the read-only card with a close button, and any other value shows only the go-to-open entry
     * and notice. For example, status 2 takes the else branch, and tapping btnGotoOpen then calls
     * this with 0 to show the form.
     */
    private fun changeUIStates(cardStatus: Int) {
        // The same parceled settings are handed to both pick handlers; if the arguments hold none,
        // the handlers get null and do nothing when tapped.
        val anchorSetting =
            arguments?.getParcelable<LiveAnchorSettingInfo>("ARG_PARCELABLE")

        when (cardStatus) {
            0 -> {

                //0=未开通主播名片
                dialog?.findViewById<TextView>(R.id.tvCardStatus)?.visibility = View.GONE
                dialog?.findViewById<TextView>(R.id.btnCloseCard)?.visibility = View.GONE
                dialog?.findViewById<TextView>(R.id.btnGotoOpen)?.visibility = View.GONE
                dialog?.findViewById<LinearLayout>(R.id.layoutOpenNotice)?.visibility = View.GONE
                dialog?.findViewById<TextView>(R.id.btnCancel)?.visibility = View.VISIBLE
                dialog?.findViewById<TextView>(R.id.btnOpenCard)?.visibility = View.VISIBLE
                dialog?.findViewById<LinearLayout>(R.id.layoutContactInfos)?.visibility = View.VISIBLE
                dialog?.findViewById<LinearLayout>(R.id.layoutCost)?.visibility = View.VISIBLE
                dialog?.findViewById<ImageView>(R.id.ivCostArrow)?.visibility = View.VISIBLE
                dialog?.findViewById<ImageView>(R.id.ivNameArrow)?.visibility = View.VISIBLE

                // Clickability is turned back on here because the status 1 branch turns it off;
                // each time this branch runs, the pick handlers are attached again.
                dialog?.findViewById<LinearLayout>(R.id.layoutContactInfos)?.isClickable = true
                dialog?.findViewById<LinearLayout>(R.id.layoutContactInfos)
                    ?.clickWithTrigger(block = ContactPickHandler(anchorSetting, this))
                dialog?.findViewById<LinearLayout>(R.id.layoutCost)?.isClickable = true
                dialog?.findViewById<LinearLayout>(R.id.layoutCost)
                    ?.clickWithTrigger(block = AmountPickHandler(anchorSetting, this))
            }
            1 -> {
                //1=开通了主播名片
                //1.名片内容, 不能点击
                dialog?.findViewById<TextView>(R.id.tvCardStatus)?.visibility = View.VISIBLE
                dialog?.findViewById<TextView>(R.id.btnCloseCard)?.visibility = View.VISIBLE
                dialog?.findViewById<TextView>(R.id.btnGotoOpen)?.visibility = View.GONE
                dialog?.findViewById<LinearLayout>(R.id.layoutOpenNotice)?.visibility = View.GONE
                dialog?.findViewById<TextView>(R.id.btnCancel)?.visibility = View.GONE
                dialog?.findViewById<TextView>(R.id.btnOpenCard)?.visibility = View.GONE
                dialog?.findViewById<LinearLayout>(R.id.layoutContactInfos)?.visibility = View.VISIBLE
                dialog?.findViewById<LinearLayout>(R.id.layoutCost)?.visibility = View.VISIBLE

                dialog?.findViewById<LinearLayout>(R.id.layoutContactInfos)?.isClickable = false
                dialog?.findViewById<LinearLayout>(R.id.layoutCost)?.isClickable = false
                dialog?.findViewById<ImageView>(R.id.ivCostArrow)?.visibility = View.GONE
                dialog?.findViewById<ImageView>(R.id.ivNameArrow)?.visibility = View.GONE
            }
            else -> {
                //其他状态: 显示"去开通"入口, 点击后进入开通名片页面
                dialog?.findViewById<TextView>(R.id.tvCardStatus)?.visibility = View.GONE
                dialog?.findViewById<TextView>(R.id.btnCloseCard)?.visibility = View.GONE
                dialog?.findViewById<TextView>(R.id.btnGotoOpen)?.visibility = View.VISIBLE
                dialog?.findViewById<LinearLayout>(R.id.layoutOpenNotice)?.visibility = View.VISIBLE
                dialog?.findViewById<TextView>(R.id.btnCancel)?.visibility = View.GONE
                dialog?.findViewById<TextView>(R.id.btnOpenCard)?.visibility = View.GONE
                dialog?.findViewById<LinearLayout>(R.id.layoutContactInfos)?.visibility = View.GONE
                dialog?.findViewById<LinearLayout>(R.id.layoutCost)?.visibility = View.GONE
            }
        }
    }

    override fun initViews() {
        val anchorSetting =
            arguments?.getParcelable<LiveAnchorSettingInfo>("ARG_PARCELABLE")
        val anchorName = anchorSetting?.anchorName
        val anchorAvatar = anchorSetting?.anchorAvatar
        // Missing settings count as status 0, so the empty form is shown.
        val status = anchorSetting?.status ?: 0
        changeUIStates(status)
        // Only an opened card has a stored contact, info and cost to show; in other states these
        // views keep their layout text until a picker fills them.
        if (anchorSetting != null && anchorSetting.status == 1) {
            val contact = anchorSetting.name
            if (contact != null) {
                dialog?.findViewById<TextView>(R.id.tvAnchorName)?.text = contact
            }
            val infos = anchorSetting.value
            if (infos != null) {
                dialog?.findViewById<TextView>(R.id.tvAnchorInfos)?.text = infos
            }

            val cost = anchorSetting.amount
            if (cost != null) {
                dialog?.findViewById<TextView>(R.id.tvCost)?.text = cost
            }
        }

        // The name passed to create() is shown whatever the status.
        dialog?.findViewById<AppCompatTextView>(R.id.tvCardName)?.text = anchorName

        // A null or empty avatar skips loading, leaving the layout's own image.
        val hasValue = !anchorAvatar.isNullOrEmpty()
        if (hasValue) {
            ImageLoader.loadImageWithPlaceholder(
                anchorAvatar,
                dialog?.findViewById(R.id.ivAvatar),
                R.mipmap.theme_ic_launcher
            )
        }

        dialog?.findViewById<ImageView>(R.id.ivClose)?.clickWithTrigger {
            dissmissDialog()
        }

        // Switches to the form in place without closing the dialog.
        dialog?.findViewById<TextView>(R.id.btnGotoOpen)?.clickWithTrigger {
            changeUIStates(0)
        }

        dialog?.findViewById<TextView>(R.id.btnCancel)?.clickWithTrigger {
            dissmissDialog()
        }

        // Closing needs confirmation in a child dialog; its listener sends the request, and the
        // dialog closes only when anchorSwitch reports 2.
        dialog?.findViewById<TextView>(R.id.btnCloseCard)?.clickWithTrigger {
            CommonDialog.newInstance(
                msg = ResUtils.string(R.string.lib_live_close_card_notice),
                negative = ResUtils.string(R.string.theme_cancel),
                positive = ResUtils.string(R.string.theme_close),
                positiveOnClick = CloseCardConfirmListener(this),
                canCancel = false
            ).show(childFragmentManager, "")

        }

        dialog?.findViewById<TextView>(R.id.btnOpenCard)?.clickWithTrigger {
            // The values come from the text views, filled either from the stored settings or by
            // the select callbacks. The contact info is checked before the cost, so with a contact
            // picked but no cost the cost toast shows and no request is sent; the contact name
            // itself is not checked.
            val amount = dialog?.findViewById<TextView>(R.id.tvCost)?.text?.toString() ?: ""
            val contact = dialog?.findViewById<TextView>(R.id.tvAnchorName)?.text?.toString() ?: ""
            val value = dialog?.findViewById<TextView>(R.id.tvAnchorInfos)?.text?.toString() ?: ""
            if (value.isBlank()) {
                Toaster.show(R.string.lib_live_please_select_contact)
            } else if (amount.isBlank()) {
                Toaster.show(R.string.lib_live_please_set_cost)
            } else {
                roomVM?.openAnchorSetting(amount, contact, value)
            }
        }
        // A new LiveData observer receives the current value at once, which is why showDialog()
        // sets 0 first; 0 and other values match no branch, so a 1 or 2 left from an earlier
        // request does not close this dialog as soon as it opens.
        roomVM?.anchorSwitch?.observe(this) {
            when (it) {
                1 -> {
                    changeUIStates(1)
                    dissmissDialog()
                    Toaster.show(R.string.lib_live_card_open_success)
                }
                2 -> {
                    changeUIStates(2)
                    dissmissDialog()
                    Toaster.show(R.string.lib_live_card_close_success)
                }
            }
        }
    }

    //加载弹窗
    fun showDialog() {
        roomVM?.anchorSwitch?.value = 0
        // Without a fragment manager nothing is shown.
        mFragmentManager?.let {
            showDialog(it, tag)
        }
    }

    private var callback: (() -> Unit)? = null

    /**
     * Handles a tap on the contact row: marks each contact whose name equals the name now shown as
     * checked, then opens ContactSelectDialog with the list. If the settings or their contact list
     * are null, no picker opens.
     */
    private class ContactPickHandler(
        private val info: LiveAnchorSettingInfo?,
        private val owner: CardAnchorDialog
    ) : (LinearLayout) -> Unit {

        override fun invoke(view: LinearLayout) {
            info?.let {
                val contacts = it.contacts
                contacts?.let {
                    val currentName =
                        owner.dialog?.findViewById<TextView>(R.id.tvAnchorName)?.text?.toString()
                            ?: ""
                    it.forEach { contact ->
                        if (contact.name == currentName) {
                            contact.isChecked = true
                        }
                    }
                    ContactSelectDialog.create(
                        manager = owner.childFragmentManager,
                        title = owner.getString(R.string.lib_live_contact),
                        contactList = it,
                        callback = ContactSelectCallback(owner)
                    ).showDialog()
                }
            }
        }

    }

    /**
     * Receives the picked contact: dismisses the picker and writes its name and value into the
     * main dialog. A null result empties both views, so btnOpenCard will then ask for a contact.
     */
    private class ContactSelectCallback(private val owner: CardAnchorDialog) :
        DialogCallback<LiveContact> {

        override fun onDialogResult(result: LiveContact?, dialog: DialogFragment) {
            dialog.dismiss()
            owner.dialog?.findViewById<TextView>(R.id.tvAnchorName)?.text = result?.name
            owner.dialog?.findViewById<TextView>(R.id.tvAnchorInfos)?.text = result?.value
        }

    }

    /**
     * Handles a tap on the cost row by wrapping each raw amount in a new AmountBean on every tap,
     * so the checked mark comes only from the current tvCost text: the bean whose cost equals that
     * text is checked. A null amount list opens nothing.
     */
    private class AmountPickHandler(
        private val info: LiveAnchorSettingInfo?,
        private val owner: CardAnchorDialog
    ) : (LinearLayout) -> Unit {

        override fun invoke(view: LinearLayout) {
            info?.let {
                val amounts = it.amounts
                amounts?.let {
                    val amountPick =
                        owner.dialog?.findViewById<TextView>(R.id.tvCost)?.text?.toString() ?: ""
                    val amountBeans = ArrayList<AmountBean>()
                    it.forEach {
                        val bean = AmountBean(it)
                        if (bean.cost == amountPick) {
                            bean.isChecked = true
                        }
                        amountBeans.add(bean)
                    }
                    AmountSelectDialog.newInstance(
                        manager = owner.childFragmentManager,
                        title = owner.getString(R.string.lib_live_get_cost),
                        amountList = amountBeans,
                        callback = AmountSelectCallback(owner)
                    ).showDialog()
                }
            }
        }

    }

    /**
     * Receives the picked amount, dismisses the picker and writes its cost into tvCost; a null
     * result empties it, which blocks the open request.
     */
    private class AmountSelectCallback(private val owner: CardAnchorDialog) :
        DialogCallback<AmountBean> {

        override fun onDialogResult(result: AmountBean?, dialog: DialogFragment) {
            dialog.dismiss()
            owner.dialog?.findViewById<TextView>(R.id.tvCost)?.text = result?.cost
        }

    }

    /**
     * Confirm action of the close prompt: sends the close request and dismisses only the prompt,
     * since the card dialog waits for anchorSwitch to report 2.
     */
    private class CloseCardConfirmListener(private val owner: CardAnchorDialog) :
        (DialogFragment) -> Unit {

        override fun invoke(dialog: DialogFragment) {
            owner.roomVM?.closeAnchorSetting()
            dialog.dismiss()
        }

    }

}
