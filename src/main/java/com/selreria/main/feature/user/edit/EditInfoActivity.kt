/*
 * Shows the current user's profile on one screen: avatar, gender, nickname, bank cards, phone,
 * email, VIP name, display id and a variable list of contacts. initView wires the fixed rows to
 * onClick, which opens a dialog or a route for the tapped row. initViewModel subscribes
 * showUserInfo to the shared user LiveData and then asks the view model to load user info, so
 * every change to that data repaints all rows from one User. Image results arrive in onResultImage
 * and go to the view model's avatar update, and each lifecycle override reports begin and end
 * events to the APM monitor.
 */
package com.selreria.main.feature.user.edit

import com.alibaba.android.arouter.facade.annotation.Route
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View

import com.selreria.common.app.AppConfigHolder
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.base.BaseVMActivity
import com.selreria.common.data.entitys.user.User
import com.selreria.common.data.enums.UserFieldEnum
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.SystemHelper
import com.selreria.common.utils.Toaster
import com.selreria.main.R
import com.selreria.main.ui.dialog.ChangeSexDialogFragment
import com.selreria.theme.ui.widgets.NormalNavigationBar
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.selreria.topup.router.TopupRouter
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.apm.agent.impl.instrumentation.cub.WsActionMonitor
import com.alberio.apm.agent.impl.instrumentation.cub.WsAppMonitor
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.android.synthetic.main.main_activity_edit_info.*

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
@Route(path = "/main/edit_info_activity")
class EditInfoActivity :
    BaseVMActivity<EditInfoViewModel>(),
    View.OnClickListener {
    override fun aspectX(): Int = 1

    override fun aspectY(): Int = 1

    override fun layoutId(): Int = R.layout.main_activity_edit_info

    override fun initView() {
        setCustomTitle(ResUtils.string(R.string.lib_live_edit_info))
        navAvatar.setOnClickListener(this)
        navGender.setOnClickListener(this)
        navNickname.setOnClickListener(this)
        navBankCard.setOnClickListener(this)
        // The anchor-label row is shown and made clickable only when isSpecialUser() returns true;
        // otherwise GONE removes it from the layout entirely.
        if (AppConfigHolder.isSpecialUser()) {
            layoutAnchorLabel.visibility = View.VISIBLE
            navAnchorLabel.setOnClickListener(this)
            // This row shows a fixed check label in the primary color rather than a user value.
            with(navAnchorLabel.descriptionTextView) {
                setTextColor(ResUtils.color(R.color.theme_colorPrimary))
                text = ResUtils.string(R.string.common_check)
            }
        } else {
            layoutAnchorLabel.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        // The enter and exit monitor calls wrap the whole dispatch; a null view matches no branch,
        // so only the two monitor calls run.
        WsActionMonitor.onClickEventEnter(this, "com.selreria.main.feature.user.edit.EditInfoActivity", v)
        when (v?.id) {
            R.id.navAvatar -> {
                showGetImageDialog()
            }
            R.id.navGender -> {
                // The dialog is shown with an empty fragment tag.
                ChangeSexDialogFragment().show(supportFragmentManager, "")
            }
            R.id.navNickname -> {
                // Only the field is passed here; contact rows use the same route but also attach a
                // Contact.
                RouteNavigator.openUpdateUserInfo(UserFieldEnum.NICKNAME)
            }
            R.id.navBankCard -> {
                TopupRouter.openCardSecurity()
            }
            R.id.navAnchorLabel -> {
                RouteNavigator.openAnchorLabel(this)
            }
        }
        WsActionMonitor.onClickEventExit(this)
    }

    override fun initViewModel(vm: EditInfoViewModel) {
        // The observer is tied to this activity's lifecycle, and showUserInfo runs again each time
        // the shared user data changes, not only after the load below.
        UserLiveData.getInstance().observe(this, ::showUserInfo)
        vm.getUserInfos()
    }

    private fun showUserInfo(user: User?) {
        // A null user leaves whatever the rows showed before untouched.
        if (user == null) return
        with(navBankCard) {
            with(descriptionTextView) {
                // A null cardNum counts as 0: cardNum 2 shows the added-cards text with "2" in the
                // tertiary color, while null or 0 shows the add prompt in the primary color.
                if ((user.cardNum ?: 0) > 0) {
                    text = getString(R.string.main_added_num_card, user.cardNum.toString())
                    setTextColor(ResUtils.color(R.color.theme_textColorTertiary))
                } else {
                    text = getString(R.string.main_immediately_add)
                    setTextColor(ResUtils.color(R.color.theme_colorPrimary))
                }
            }
        }

        with(navAvatar) {
            getAvatarView().setAvatarWithFrame(user.avatar, user.avatar_border)
        }

        with(navRealName) {
            descriptionTextView.text = user.real_name
        }

        with(navPhoneNum.descriptionTextView) {
            // Any value other than 1, including 0 or null, counts as unbound.
            if (user.phone_is_binded != 1) {
                text = getString(R.string.main_not_bind)
                setTextColor(ResUtils.color(R.color.theme_colorPrimary))
                // The row's click handler switches with the bound state: unbound opens the
                // bind-phone login, bound does nothing.
                clickWithTrigger(block = BindPhoneClick)
            } else {
                // A bound phone is shown through the username field.
                text = user.username
                setTextColor(ResUtils.color(R.color.theme_textColorTertiary))
                clickWithTrigger(block = BoundPhoneClick)
            }
        }

        with(navEmail.descriptionTextView) {
            // Same rule as the phone row: only 1 counts as bound, and the handler swaps between
            // BindEmailClick and BoundEmailClick.
            if (user.email_is_binded != 1) {
                text = getString(R.string.main_not_bind)
                setTextColor(ResUtils.color(R.color.theme_colorPrimary))
                clickWithTrigger(block = BindEmailClick)
            } else {
                text = user.email
                setTextColor(ResUtils.color(R.color.theme_textColorTertiary))
                clickWithTrigger(block = BoundEmailClick)
            }
        }

        with(navVip.descriptionTextView) {
            text = user.vip_name
            setTextColor(ResUtils.color(R.color.theme_colorPrimary))
        }
        with(navId.descriptionTextView) {
            val link = SpannableString(user.show_id)
            // The underline spans the whole id, from 0 to its length.
            link.setSpan(UnderlineSpan(), 0, link.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            text = link
            // The listener goes on the whole id row and captures the user from this render, so the
            // copied id is the one shown.
            navId.clickWithTrigger {
                SystemHelper.copyToClipboard(this@EditInfoActivity, user.show_id)
                Toaster.show(R.string.common_id_copyed)
            }
        }

        with(navGender.descriptionTextView) {
            // 1 maps to male, 2 to female, and any other value shows the not-set prompt in the
            // primary color.
            when (user.sex) {
                1 -> {
                    text = getString(R.string.main_man)
                    setTextColor(ResUtils.color(R.color.theme_textColorTertiary))
                }
                2 -> {
                    text = getString(R.string.main_woman)
                    setTextColor(ResUtils.color(R.color.theme_textColorTertiary))
                }
                else -> {
                    text = getString(R.string.main_not_setting)
                    setTextColor(ResUtils.color(R.color.theme_colorPrimary))
                }
            }
        }

        with(navNickname.descriptionTextView) {
            // A null or empty nickname shows the not-written prompt.
            if (user.nickname.isNullOrEmpty()) {
                text = getString(R.string.main_not_write)
                setTextColor(ResUtils.color(R.color.theme_colorPrimary))
            } else {
                text = user.nickname
                setTextColor(ResUtils.color(R.color.theme_textColorTertiary))
            }
        }

        // Clearing first keeps repeated renders from stacking duplicate contact rows.
        llContact.removeAllViews()
        user.contacts?.forEach {
            // Each contact adds a divider 1 dp high at match-parent width (-1) before its row, so
            // 2 contacts give 4 children.
            llContact.addView(LayoutInflater.from(this).inflate(R.layout.theme_divider, null, false), -1, SmartUtil.dp2px(1f))
            // The row is match-parent wide (-1) and wraps its content in height (-2).
            llContact.addView(NormalNavigationBar(this).apply {
                with(titleTextView) {
                    text = it.name
                }
                with(descriptionTextView) {
                    val contact = it.value
                    if (contact.isNullOrEmpty()) {
                        text = getString(R.string.main_not_setting)
                        setTextColor(ResUtils.color(R.color.theme_colorPrimary))
                    } else {
                        text = it.value
                        setTextColor(ResUtils.color(R.color.theme_textColorTertiary))
                    }
                }

                // Each row gets its own ContactClick holding that contact, so a tap opens the
                // editor for that entry.
                clickWithTrigger(block = ContactClick(it))
            }, -1, -2)
        }

        // Once the nickname has changed at least once, all four compound drawables are cleared
        // from its description.
        if (user.nickname_changed_times > 0) {
            navNickname.descriptionTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
    }

    override fun viewModel(): Class<EditInfoViewModel> = EditInfoViewModel::class.java
    override fun getImagePermsDialogMsg(): String = getString(R.string.main_dialog_msg_avatar_perms_tips)

    override fun needCropPhoto(): Boolean = true

    override fun onResultImage(uri: Uri) {
        // The returned image URI goes straight to the view model; this screen does not update the
        // avatar itself.
        mViewModel.updateAvatar(uri)
    }

    // Lifecycle hooks report to the APM agent.
    public override fun onCreate(bundle: Bundle?) {
        // Begin is reported before super and end after it, so the measured span covers the base
        // class's work; the other lifecycle overrides use the same order.
        WsAppMonitor.activityOnCreateBegin(this, "com.selreria.main.feature.user.edit.EditInfoActivity", bundle)
        super.onCreate(bundle)
        WsAppMonitor.activityOnCreateEnd(this)
    }

    public override fun onDestroy() {
        WsAppMonitor.activityOnDestroyBegin(this, "com.selreria.main.feature.user.edit.EditInfoActivity")
        super.onDestroy()
        WsAppMonitor.activityOnDestroyEnd(this)
    }

    public override fun onPause() {
        WsAppMonitor.activityOnPauseBegin(this, "com.selreria.main.feature.user.edit.EditInfoActivity")
        super.onPause()
        WsAppMonitor.activityOnPauseEnd(this)
    }

    public override fun onRestart() {
        WsAppMonitor.activityOnRestartBegin(this, "com.selreria.main.feature.user.edit.EditInfoActivity")
        super.onRestart()
        WsAppMonitor.activityOnRestartEnd(this)
    }

    public override fun onResume() {
        WsAppMonitor.activityOnResumeBegin(this, "com.selreria.main.feature.user.edit.EditInfoActivity")
        super.onResume()
        WsAppMonitor.activityOnResumeEnd(this)
    }

    public override fun onStart() {
        WsAppMonitor.activityOnStartBegin(this, "com.selreria.main.feature.user.edit.EditInfoActivity")
        super.onStart()
        WsAppMonitor.activityOnStartEnd(this)
    }

    public override fun onStop() {
        WsAppMonitor.activityOnStopBegin(this, "com.selreria.main.feature.user.edit.EditInfoActivity")
        super.onStop()
        WsAppMonitor.activityOnStopEnd(this)
    }

}
