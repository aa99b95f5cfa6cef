/*
 * Lets the user pick one of five app languages and marks the stored one with a check hook on its
 * navigation row. Each row's click handler compares the tapped language with the value stored
 * through ThemeSPHelper. It moves the hook at once and asks for confirmation in a CommonDialog.
 * The new language is written only on confirm, after which the app restarts; cancel redraws the
 * hooks from the unchanged stored value. Each lifecycle override wraps its super call between
 * WsAppMonitor begin and end calls that pass this class name.
 */
package com.selreria.main.feature.setting

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.base.BaseVMActivity
import com.selreria.common.utils.ResUtils
import com.selreria.main.R
import com.selreria.theme.ui.dialog.CommonDialog
import com.selreria.theme.ui.widgets.NormalNavigationBar
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.selreria.theme.utils.AppLanConstants
import com.selreria.theme.utils.ThemeSPHelper
import com.selreria.update.LocalUpdateMethod
import com.alberio.apm.agent.impl.instrumentation.cub.WsAppMonitor
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.android.synthetic.main.main_activity_language_select.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
@Route(path = "/main/language_select_activity")
class LanguageSelectActivity : BaseVMActivity<SettingViewModel>() {

    override fun layoutId(): Int {
        return R.layout.main_activity_language_select
    }

    /**
     * initSelectView runs before the click handlers are attached, so the hooks already match the
     * stored language when the screen first appears.
     */
    override fun initView() {
        setCustomTitle(ResUtils.string(R.string.main_app_language))
        initSelectView()

        navEnglish.buttonReponse(AppLanConstants.ENGLISH)
        navViet.buttonReponse(AppLanConstants.VIET)
        navHindi.buttonReponse(AppLanConstants.HINDI)
        navThai.buttonReponse(AppLanConstants.THAI)
        navIndo.buttonReponse(AppLanConstants.INDO)

        // The title is a separate trigger that runs checkPatch on this activity with true,
        // unrelated to the language rows.
        tvTitle.clickWithTrigger {
            LocalUpdateMethod.instance.checkPatch(this@LanguageSelectActivity, true)
        }
    }

    override fun viewModel(): Class<SettingViewModel> {
        return SettingViewModel::class.java
    }

    override fun initViewModel(vm: SettingViewModel) {}

    /**
     * Removes the hook from all five rows, so that callers setting at most one hook afterwards
     * keep a single visible selection.
     */
    private fun clearSelectView() {
        navEnglish.endImageView.setImageDrawable(null)
        navViet.endImageView.setImageDrawable(null)
        navHindi.endImageView.setImageDrawable(null)
        navThai.endImageView.setImageDrawable(null)
        navIndo.endImageView.setImageDrawable(null)
    }

    /**
     * Redraws the selection from storage alone, which makes it usable for undoing an unconfirmed
     * click. If the stored value matches none of the five constants, every row is left without a
     * hook.
     */
    private fun initSelectView() {
        clearSelectView()
        when (ThemeSPHelper.getLangType(this)) {
            AppLanConstants.ENGLISH -> {
                navEnglish.endImageView.setImageResource(R.drawable.theme_ic_select_hook)
            }
            AppLanConstants.VIET -> {
                navViet.endImageView.setImageResource(R.drawable.theme_ic_select_hook)
            }
            AppLanConstants.HINDI -> {
                navHindi.endImageView.setImageResource(R.drawable.theme_ic_select_hook)
            }
            AppLanConstants.THAI -> {
                navThai.endImageView.setImageResource(R.drawable.theme_ic_select_hook)
            }
            AppLanConstants.INDO -> {
                navIndo.endImageView.setImageResource(R.drawable.theme_ic_select_hook)
            }
        }
    }

    /**
     * Written as an extension so the handler can reach the tapped row's own endImageView. Tapping
     * the language that is already stored does nothing: with VIET stored, tapping navViet shows no
     * dialog.
     */
    private fun NormalNavigationBar.buttonReponse(langType: String) {
        clickWithTrigger {
            if (ThemeSPHelper.getLangType(this@LanguageSelectActivity) != langType) {
                clearSelectView()
                // The hook moves before the user confirms, so the screen briefly shows a choice
                // that is not stored yet.
                endImageView.setImageResource(R.drawable.theme_ic_select_hook)
                setLang(langType)
            }
        }
    }

    /**
     * Builds the restart prompt from the language's display name. A langType matching none of the
     * constants puts an empty name into the message.
     */
    private fun setLang(langType: String) {
        val name = when (langType) {
            AppLanConstants.ENGLISH -> ResUtils.string(R.string.theme_lang_english)
            AppLanConstants.VIET -> ResUtils.string(R.string.theme_lang_vietnamese)
            AppLanConstants.HINDI -> ResUtils.string(R.string.theme_lang_hindi)
            AppLanConstants.THAI -> ResUtils.string(R.string.theme_lang_thai)
            AppLanConstants.INDO -> ResUtils.string(R.string.theme_lang_indo)
            else -> ""
        }
        CommonDialog.newInstance(
            msg = ResUtils.string(R.string.main_app_change_language_restart, name),
            negative = ResUtils.string(R.string.theme_cancel),
            positive = ResUtils.string(R.string.theme_confirm),
            negativeOnClick = {
                it.dismiss()
                initSelectView()
            },
            positiveOnClick = {
                it.dismiss()
                lifecycleScope.launch {
                    // The new value is written before the restart so that the restarted app reads
                    // it.
                    ThemeSPHelper.setLangType(this@LanguageSelectActivity, langType, true)
                    // Because this runs in lifecycleScope, the pause and the restart are cancelled
                    // if the activity is destroyed during the 600 ms wait.
                    delay(600)
                    RouteNavigator.restartApp(this@LanguageSelectActivity)
                }
            }
        ).show(supportFragmentManager, "")
    }

    public override fun onCreate(bundle: Bundle?) {
        WsAppMonitor.activityOnCreateBegin(this, "com.selreria.main.feature.setting.LanguageSelectActivity", bundle)
        super.onCreate(bundle)
        WsAppMonitor.activityOnCreateEnd(this)
    }

    public override fun onDestroy() {
        WsAppMonitor.activityOnDestroyBegin(this, "com.selreria.main.feature.setting.LanguageSelectActivity")
        super.onDestroy()
        WsAppMonitor.activityOnDestroyEnd(this)
    }

    public override fun onPause() {
        WsAppMonitor.activityOnPauseBegin(this, "com.selreria.main.feature.setting.LanguageSelectActivity")
        super.onPause()
        WsAppMonitor.activityOnPauseEnd(this)
    }

    public override fun onRestart() {
        WsAppMonitor.activityOnRestartBegin(this, "com.selreria.main.feature.setting.LanguageSelectActivity")
        super.onRestart()
        WsAppMonitor.activityOnRestartEnd(this)
    }

    public override fun onResume() {
        WsAppMonitor.activityOnResumeBegin(this, "com.selreria.main.feature.setting.LanguageSelectActivity")
        super.onResume()
        WsAppMonitor.activityOnResumeEnd(this)
    }

    public override fun onStart() {
        WsAppMonitor.activityOnStartBegin(this, "com.selreria.main.feature.setting.LanguageSelectActivity")
        super.onStart()
        WsAppMonitor.activityOnStartEnd(this)
    }

    public override fun onStop() {
        WsAppMonitor.activityOnStopBegin(this, "com.selreria.main.feature.setting.LanguageSelectActivity")
        super.onStop()
        WsAppMonitor.activityOnStopEnd(this)
    }
}
