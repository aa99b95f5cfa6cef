/*
 * Screen where the user types a verification code sent by email or SMS, then submits it through a
 * LoginViewModel shared with the host activity. The enter type held in the view model picks the
 * email branch, the phone branch or no code setup, and wires the pin entry and resend button to
 * it. A countdown coroutine keeps the resend button disabled until it reaches zero, and each new
 * mLoginCode value restarts it. When mRegisterCheckSuccess becomes 1, the screen asks the activity
 * to switch to the set-password fragment through mFragmentTypeLD.
 */
package com.selreria.main.feature.account.login

import android.os.Bundle
import android.view.View
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.coroutineScope
import com.selreria.common.base.BaseFragment
import com.selreria.common.data.entitys.main.LoginCodeBean
import com.selreria.common.data.entitys.main.LoginFragBean
import com.selreria.common.data.enums.EnterFragTypeEnum
import com.selreria.common.data.enums.EnterUIType
import com.selreria.common.extensions.toLongOrZero
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.ResUtils
import com.selreria.main.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.android.synthetic.main.main_fragment_input_verify_code.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class VerifyCodeFragment : BaseFragment(){

    @ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
    companion object {
        fun newInstance() = VerifyCodeFragment()
    }
    override fun getLayoutId(): Int = R.layout.main_fragment_input_verify_code
    /**
     * Scoped to the activity's store with the activity's default factory, so values set by earlier
     * login screens, such as mLoginCode and mEnterTypeLD, are visible here.
     */
    private val mViewModel : LoginViewModel by createViewModelLazy(
        LoginViewModel::class,
        ViewModelStoreProvider(this),
        factoryProducer = ViewModelFactoryProvider(this)
    )
    private var mCountDown = 0L
    private var mCountDownJob : Job? = null
    private fun countDown() {
        // Cancelling first keeps only one loop decrementing mCountDown; LiveData also redelivers
        // its current value on observe, so countDown can be called twice in a row during initView.
        mCountDownJob?.cancel()
        // launchWhenResumed suspends the loop while the fragment is not resumed, so the countdown
        // does not advance in the background.
        mCountDownJob = lifecycle.coroutineScope.launchWhenResumed {
            tvCountDown.isClickable = false
            tvCountDown.text = "${mCountDown}s"
            withContext(Dispatchers.Main){
                pinEntry.requestFocus()
            }
            // With count_down "60" the label shows 60s, then 59s after one second, down to 0s,
            // then the retry text; with 0 the loop is skipped and resend is enabled at once.
            while (mCountDown > 0){
                delay(1000)
                tvCountDown.text = "${--mCountDown}s"
            }
            tvCountDown.text = getString(R.string.main_retry_get)
            tvCountDown.isClickable = true
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        mViewModel.mLoginCode.observe(this) {
            showCodeTips(it)
        }
        // A null code or count_down gives 0, which leaves resend enabled immediately.
        mCountDown = mViewModel.mLoginCode.value?.code?.count_down?.toLongOrZero() ?: 0L
        countDown()
        mViewModel.mRegisterCheckSuccess.observe(this) {
            if(it != null){
                if(it == 1){
                    // Reset to 0 so a redelivered value does not switch to the set-password screen
                    // a second time.
                    mViewModel.mRegisterCheckSuccess.value = 0
                    val loginFragBean = LoginFragBean(EnterFragTypeEnum.SET_PWD.value(), EnterUIType.NONE.value())
                    mViewModel.mFragmentTypeLD.value = loginFragBean
                }
            }
        }
        tvVoiceNotice.visibility = View.INVISIBLE
        val enterType = mViewModel.mEnterTypeLD.value
        if(enterType == EnterUIType.REGISTER_EMAIL.value() || enterType == EnterUIType.LOGIN_EMAIL_CODE.value() || enterType== EnterUIType.BIND_EMAIL.value() || enterType == EnterUIType.FORGET_PWD_EMAIL.value()){
            tvTips.text = ResUtils.string(R.string.main_send_code_to_email,mViewModel.mLoginCode.value?.accounts)
            pinEntry.setOnPinEnteredListener { str ->
                LogUtils.d("pinEntry-email-str=***")
                mViewModel.onEmailVerify(str.toString())
                // Clears the entry after each submission so the next code starts from an empty
                // field.
                pinEntry.setText(null)
            }
            // Stays unclickable until the countdown finishes and re-enables it.
            tvCountDown.isClickable = false
            tvCountDown.clickWithTrigger {
                mViewModel.getEmailCode()
            }
        }else if(enterType == EnterUIType.LOGIN_PHONE_PWD.value() || enterType == EnterUIType.LOGIN_EMAIL_PWD.value()){
            // password login modes need no code entry setup
        }else{
            // Every enter type not matched above is treated as phone, and only here is the voice
            // notice shown.
            tvVoiceNotice.visibility = View.VISIBLE
            tvTips.text = ResUtils.string(R.string.main_send_code_to_phone_num,mViewModel.mLoginCode.value?.countryCode + mViewModel.mLoginCode.value?.accounts)
            pinEntry.setOnPinEnteredListener { str ->
                LogUtils.d("pinEntrytest-str=***")
                mViewModel.onPhoneVerify(str.toString())
                pinEntry.setText(null)
            }
            tvCountDown.isClickable = false
            tvCountDown.clickWithTrigger {
                mViewModel.getPhoneCode()
            }
        }
    }

    private fun showCodeTips(bean: LoginCodeBean) {
        bean.code.tips?.let {
            showToast(it)
        }
        // A new code restarts the countdown from its own count_down, replacing any loop still
        // running.
        mCountDown = bean.code.count_down?.toLongOrZero() ?: 0L
        countDown()
    }

}
