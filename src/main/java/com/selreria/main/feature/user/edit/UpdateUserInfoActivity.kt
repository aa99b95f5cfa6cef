/*
 * Lets the user edit either one contact value or their nickname on a shared screen, picked by the
 * field key in filed. initView sets the label, hint, title and input limit for that field and
 * wires the confirm button. Confirm trims the input, shows a field-specific toast when it is
 * empty, and otherwise passes the text to EditInfoViewModel. For nicknames, initViewModel also
 * asks for the remaining change count and locks or unlocks editing based on it. filed and contact
 * must be set from the route extras before these methods run.
 */
package com.selreria.main.feature.user.edit

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import android.text.InputFilter
import com.selreria.common.base.BaseVMActivity
import com.selreria.common.data.entitys.user.Contact
import com.selreria.common.data.enums.UserFieldEnum
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.ResUtils
import com.selreria.main.R
import com.selreria.theme.ui.inputfilter.MaxLengthFilter
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.apm.agent.impl.instrumentation.cub.WsAppMonitor
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.android.synthetic.main.main_activity_update_user_info.*

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
@Route(path = "/main/update_user_info_activity")
class UpdateUserInfoActivity : BaseVMActivity<EditInfoViewModel>() {

    // Field key from the arg_user_field extra, compared against UserFieldEnum values. A value
    // matching neither CONTACT nor NICKNAME leaves the views unconfigured, and confirm then does
    // nothing with non-empty input.
    @JvmField
    var filed: String? = ""

    // Contact being edited, from the arg_contact extra. It is read only when filed is CONTACT, and
    // its name fills the label, hint, title and empty-input message.
    @JvmField
    var contact: Contact? = null

    override fun layoutId() = R.layout.main_activity_update_user_info

    override fun viewModel() = EditInfoViewModel::class.java

    override fun initView() {
        when (filed) {
            UserFieldEnum.CONTACT.value() -> {
                tvName.text = contact?.name
                editView.hint = ResUtils.string(R.string.main_hint_update_xx, contact?.name)
                setCustomTitle(contact?.name?:"")
                // The platform length filter truncates typed or pasted contact values to 99
                // characters.
                editView.filters = arrayOf(InputFilter.LengthFilter(99))
            }

            UserFieldEnum.NICKNAME.value() -> {
                tvName.text = ResUtils.string(R.string.lib_live_nickname)
                editView.hint = ResUtils.string(R.string.main_hint_update_nickname,20)
                // Shows 0 until the mModifyTimes observer in initViewModel replaces it with the
                // real count.
                tvTips.text = ResUtils.string(R.string.common_modify_nickname_times,0)
                editView.filters = arrayOf(MaxLengthFilter().apply { setMaxLength(20) })
                setCustomTitle(ResUtils.string(R.string.lib_live_nickname))
            }
        }
        btnConfirm.clickWithTrigger {
            // Whitespace-only input trims to empty and is rejected like blank input, so "   "
            // shows the empty-field toast.
            val data = editView.text.toString().trim()
            if (data.isEmpty()) {
                val msg = when (filed) {
                    UserFieldEnum.CONTACT.value() -> {
                        ResUtils.string(R.string.main_xx_must_be_not_null, contact?.name)
                    }

                    UserFieldEnum.NICKNAME.value() -> {
                        ResUtils.string(R.string.main_nick_name_must_be_not_null)
                    }

                    else -> {
                        ""
                    }
                }
                showToast(msg)
                return@clickWithTrigger
            }
            when (filed) {
                UserFieldEnum.CONTACT.value() -> {
                    // Without a contact id there is nothing to update, so the input is dropped
                    // without feedback.
                    if (contact != null && contact?.id != null) {
                        mViewModel.updateContact(contact?.id!!, data)
                    }
                }

                UserFieldEnum.NICKNAME.value() -> {
                    mViewModel.updateNickname(data)
                }
            }
        }

    }

    override fun initViewModel(vm: EditInfoViewModel) {
        // Only the nickname flow tracks remaining changes; the contact flow never requests or
        // observes mModifyTimes.
        if (filed == UserFieldEnum.NICKNAME.value()) {
            vm.updateModifyTimes()
            vm.mModifyTimes.observe(this) {
                tvTips.text = ResUtils.string(R.string.common_modify_nickname_times,(it.nickname_nums))
                // Editing is only allowed while nickname changes remain
                if((it.nickname_nums?:0) > 0){
                    editView.isFocusable = true
                    btnConfirm.isClickable = true
                }else{
                    // A null count is treated as 0. The field is refilled with the current
                    // nickname from UserLiveData, which discards any half-typed text, and confirm
                    // stops responding.
                    editView.isFocusable = false
                    editView.setText(UserLiveData.getInstance().value?.nickname)
                    btnConfirm.isClickable = false
                }
            }
        }
    }

    // Each lifecycle override places its super call between matching WsAppMonitor begin and end
    // calls tagged with this class name.
    public override fun onCreate(bundle: Bundle?) {
        WsAppMonitor.activityOnCreateBegin(this, "com.selreria.main.feature.user.edit.UpdateUserInfoActivity", bundle)
        super.onCreate(bundle)
        WsAppMonitor.activityOnCreateEnd(this)
    }

    public override fun onDestroy() {
        WsAppMonitor.activityOnDestroyBegin(this, "com.selreria.main.feature.user.edit.UpdateUserInfoActivity")
        super.onDestroy()
        WsAppMonitor.activityOnDestroyEnd(this)
    }

    public override fun onPause() {
        WsAppMonitor.activityOnPauseBegin(this, "com.selreria.main.feature.user.edit.UpdateUserInfoActivity")
        super.onPause()
        WsAppMonitor.activityOnPauseEnd(this)
    }

    public override fun onRestart() {
        WsAppMonitor.activityOnRestartBegin(this, "com.selreria.main.feature.user.edit.UpdateUserInfoActivity")
        super.onRestart()
        WsAppMonitor.activityOnRestartEnd(this)
    }

    public override fun onResume() {
        WsAppMonitor.activityOnResumeBegin(this, "com.selreria.main.feature.user.edit.UpdateUserInfoActivity")
        super.onResume()
        WsAppMonitor.activityOnResumeEnd(this)
    }

    public override fun onStart() {
        WsAppMonitor.activityOnStartBegin(this, "com.selreria.main.feature.user.edit.UpdateUserInfoActivity")
        super.onStart()
        WsAppMonitor.activityOnStartEnd(this)
    }

    public override fun onStop() {
        WsAppMonitor.activityOnStopBegin(this, "com.selreria.main.feature.user.edit.UpdateUserInfoActivity")
        super.onStop()
        WsAppMonitor.activityOnStopEnd(this)
    }

}
