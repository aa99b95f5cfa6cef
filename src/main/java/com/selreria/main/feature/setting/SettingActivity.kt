/*
 * Builds the settings screen: each row opens a dialog, a route or a view-model call, or toggles a
 * stored preference. Two observers registered in initViewModel keep the version-update flow and
 * the handicap label in sync with shared live data. The floating-window switch ties together the
 * stored flag, the overlay permission, a confirm dialog and a permission launcher. onResume
 * re-applies that flag, so a permission revoked in system settings turns the switch off.
 */
package com.selreria.main.feature.setting

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.view.isVisible
import androidx.lifecycle.coroutineScope
import com.bumptech.glide.Glide
import com.selreria.betting.dialog.HandicapTypeDialogFragment
import com.selreria.betting.enums.OddsFormat
import com.selreria.betting.livedata.HandicapLiveData
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.base.BaseVMActivity
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.SPHelper
import com.selreria.common.utils.SystemHelper
import com.selreria.main.R
import com.selreria.theme.ui.dialog.CommonDialog
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.selreria.theme.utils.AppLanConstants
import com.selreria.theme.utils.ThemeSPHelper
import com.selreria.topup.router.TopupRouter
import com.selreria.update.refactoring.UpdateManager
import kotlinx.android.synthetic.main.main_activity_setting.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Route(path = "/main/setting_activity")
class SettingActivity : BaseVMActivity<SettingViewModel>() {
    /**
     * Registered as a property initializer so it exists before the activity starts, as the
     * AndroidX result API requires. The result code is ignored; on return from the system screen
     * only the overlay permission is rechecked, and the window is enabled just when it is now
     * granted.
     */
    private val alertWindowPermissionLauncher = registerForActivityResult(
        androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult()
    ) {
        if (SystemHelper.canDrawOverlays(this)) {
            setPipEnable(true)
        }
    }

    override fun layoutId() = R.layout.main_activity_setting

    override fun viewModel() = SettingViewModel::class.java


    override fun initViewModel(vm: SettingViewModel) {
        // Results come from UpdateManager.fetchVersionInfo, which the version row triggers; a null
        // result is dropped and nothing is shown.
        UpdateManager.observeVersionInfo(this) {
            if (it != null) {
                UpdateManager.handleVersionResult(it, this)
            }


        }
        // Only OddsFormat.HK selects the HK label; every other value, null included, shows the
        // European label.
        HandicapLiveData.getInstance().observe(this) {
            navHandicapType.descriptionTextView.text = if (it == OddsFormat.HK) {
               ResUtils.string(R.string.betting_bracket_hk_handicap)
            } else {
                ResUtils.string(R.string.betting_bracket_europe_handicap)
            }
        }
    }

    override fun initView() {
        setCustomTitle(ResUtils.string(R.string.main_setting))
        btnLogout.setBackgroundColor(ResUtils.color(R.color.main_colorLogoutBtnBg))
        navVersion.descriptionTextView.text = SystemHelper.getAppShowVer(this)
        navVersion.clickWithTrigger {
            UpdateManager.fetchVersionInfo(this)
        }
        navUserAgreement.clickWithTrigger {
            mViewModel.getUserAgreement()
        }
        navPrivacyPolicy.clickWithTrigger {
            mViewModel.getPrivacyPolicy()
        }
        navClearCache.clickWithTrigger {
            // The job is tied to this activity's lifecycle; only the Glide disk-cache clear runs
            // on the IO dispatcher, since that call is blocking and must stay off the main thread.
            lifecycle.coroutineScope.launch {
                try {
                    showLoadingDialog()

                    withContext(Dispatchers.IO) {
                        Glide.get(this@SettingActivity).clearDiskCache()
                    }

                    showToast(getString(R.string.main_clear_cache_success))
                } catch (e: Exception) {
                    showToast(getString(R.string.main_clear_cache_fail))
                    LogUtils.e(e)
                } finally {
                    // Runs on both success and failure, so the loading dialog never stays open
                    // after the clear finishes.
                    dismissLoadingDialog()
                }
            }
        }
        navHandicapType.clickWithTrigger {
            HandicapTypeDialogFragment().show(supportFragmentManager, "")
        }
        // Special users get a logout button guarded by a confirm dialog, where the negative button
        // logs out and the positive one only cancels. Other users instead see the handicap row and
        // its divider, and the button opens login to switch accounts.
        if (AppConfigHolder.isSpecialUser()) {
            btnLogout.setText(R.string.main_logout)
            btnLogout.clickWithTrigger {
                CommonDialog.newInstance(
                    msg = ResUtils.string(R.string.main_dialog_msg_confirm_logout),
                    positive = ResUtils.string(R.string.theme_cancel),
                    negative = ResUtils.string(R.string.main_logout),
                    negativeOnClick = {
                        it.dismiss()
                        mViewModel.logout()
                    }
                ).show(supportFragmentManager, "")
            }
        } else {
            navHandicapType.isVisible = true
            navHandicapLine.isVisible = true
            btnLogout.setText(R.string.main_switch_account)
            btnLogout.clickWithTrigger {
                RouteNavigator.openLogin()
            }
        }
        navChangePwd.clickWithTrigger {
            RouteNavigator.openChangePwd()
        }
        navChangeWithdrawPwd.clickWithTrigger {
            TopupRouter.openChangeTradersPwd()
        }

        navFloatingWindow.clickWithTrigger {
            // Three cases in order: an enabled switch is turned off, a held permission enables it
            // at once, and otherwise the user is asked to grant the overlay permission.
            if (SPHelper.isPipEnable()) {
                setPipEnable(false)
                return@clickWithTrigger
            }
            if (SystemHelper.canDrawOverlays(this)) {
                setPipEnable(true)
                return@clickWithTrigger

            }
            CommonDialog.newInstance(
                msg = ResUtils.string(R.string.main_manage_overlay_permissiton_for_pip),
                positive = ResUtils.string(com.selreria.lib_live.R.string.theme_cancel),
                negative = ResUtils.string(com.selreria.lib_live.R.string.common_go_open),
            positiveOnClick = {
                it.dismiss()
            },
            negativeOnClick = {
                it.dismiss()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Opens the overlay-permission screen for this package; the launcher callback
                    // then decides whether to enable the window.
                    alertWindowPermissionLauncher.launch(
                        Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + this.packageName)
                        )
                    )
                }
            }
        ).show(supportFragmentManager, "")
        }
        // Maps the stored language code to its label; any code not listed, English included, falls
        // back to the English label.
        navAppLanguage.descriptionTextView.text = when (ThemeSPHelper.getLangType(this)) {
            AppLanConstants.THAI -> ResUtils.string(R.string.theme_lang_thai)
            AppLanConstants.INDO -> ResUtils.string(R.string.theme_lang_indo)
            AppLanConstants.VIET -> ResUtils.string(R.string.theme_lang_vietnamese)
            AppLanConstants.HINDI -> ResUtils.string(R.string.theme_lang_hindi)
            AppLanConstants.SIMPLIFIED_CHINESE -> ResUtils.string(R.string.theme_lang_simple_chinese)
            AppLanConstants.TRADITIONAL_CHINESE -> ResUtils.string(R.string.theme_lang_traditional_chinese)

            else -> ResUtils.string(R.string.theme_lang_english)
        }
        navAppLanguage.clickWithTrigger {
            RouteNavigator.openLanguageSelect()
        }
    }
    // Floating window stays off unless the overlay permission is granted
    private fun setPipEnable(enable: Boolean) {
        // Shadows the parameter so a request to enable is stored only with permission. For
        // example, enable=true with the permission revoked stores false and shows the off
        // checkbox.
        val enable = SystemHelper.canDrawOverlays(this) && enable
        SPHelper.setIsPipEnable(enable)
        navFloatingWindow.endImageView.setImageResource(if (enable) R.drawable.theme_ic_checkbox_on else R.drawable.theme_ic_checkbox_off)
    }

    override fun onResume() {
        super.onResume()
        // Re-syncs after the user returns from elsewhere: a stored true with the permission since
        // revoked is written back as false.
        setPipEnable(SPHelper.isPipEnable())
     }
}
