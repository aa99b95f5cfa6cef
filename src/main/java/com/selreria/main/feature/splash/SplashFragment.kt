/*
 * Runs the app's startup splash screen. It asks for storage permissions, then starts loading
 * through the activity-scoped MainViewModel, or reports a network error if there is no connection.
 * Progress stages from AppInitLiveData update the bar and status text. The global config sets up
 * crash reporting, language and the default country. Errors open dialogs whose retry reruns the
 * permission-then-load chain. After stage 100 the advert, its countdown and the skip button take
 * over, and MainViewModel.splashFinish ends the splash.
 */
package com.selreria.main.feature.splash

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.app.AppContext
import com.selreria.common.base.BaseClearFragment
import com.selreria.common.cache.ImageLoader
import com.selreria.common.callback.SimpleCallback
import com.selreria.common.data.UmengEventTracker
import com.selreria.common.data.enums.ActStyleEnum
import com.selreria.common.data.enums.GoMainTypeEnum
import com.selreria.common.data.enums.JumpTypeEnum
import com.selreria.common.dialog.SingleButtonDialog
import com.selreria.common.livedata.AppInitLiveData
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.H5ResManager
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.NetWorkStateUtil
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.SystemHelper
import com.selreria.main.R
import com.selreria.main.feature.main.MainViewModel
import com.selreria.theme.ui.dialog.CommonDialog
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.selreria.theme.utils.AppLanUtil
import com.selreria.theme.utils.ThemeSPHelper
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.sahooz.bean.Country
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.rtmp.TXLiveBase
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 启动页
 */
class SplashFragment : BaseClearFragment() {

    private var mInitRate = 0
    /**
     * Scoped to the host activity, so this fragment shares its advert, countdown, config and error
     * state with the activity and its other fragments.
     */
    private val mViewModel : MainViewModel by activityViewModels()
    override fun getLayoutId() = R.layout.main_activity_splash
    override fun initView(view: View, savedInstanceState: Bundle?) {
        //跳过
        requireView().findViewById<TextView>(R.id.tvSkip).clickWithTrigger {
            // Skip ends the splash using splashFinish's default go-main type.
            mViewModel.splashFinish()
        }
        //启动页广告点击
        requireView().findViewById<ImageView>(R.id.ivSplash).clickWithTrigger {
            // An advert click is ignored when there is no advert, when no user is logged in, or
            // when the jump type is NOTHING; otherwise the splash ends with a JUMP.
            mViewModel.advert.value?.let {
                if (UserLiveData.getInstance().value == null) return@clickWithTrigger
                if (it.jump_type == JumpTypeEnum.NOTHING.value()) return@clickWithTrigger
                mViewModel.splashFinish( GoMainTypeEnum.JUMP)
            }
        }
        //网络错误，再次加载
        mStatusView?.setRetryListener { startPermission() }
        requireView().findViewById<TextView>(R.id.tvAppVer).text= SystemHelper.getAppShowVer(AppContext.application)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view lifecycle owner already exists at this point, so the observers can be bound to
        // it before the view is inflated; they only deliver once that lifecycle is started, by
        // which point requireView() returns the inflated layout.
        initViewModel(mViewModel)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        // Leak-prone view references are cleared before the base class tears the view down.
        clearLeakViews()
        super.onDestroyView()
    }

    private fun initViewModel(mViewModel: MainViewModel) {
        // posted rather than set, so observers see the SPLASH style on a later main-thread pass.
        mViewModel.actStyle.postValue(ActStyleEnum.SPLASH)
        //启动页广告
        mViewModel.advert.observe(viewLifecycleOwner) {
            requireView().findViewById<ConstraintLayout>(R.id.clRoot).isVisible = true
            requireView().findViewById<ConstraintLayout>(R.id.clProcess).isGone = true

            ImageLoader.loadImage(it?.image_url, requireView().findViewById<ImageView>(R.id.ivSplash))
        }
        //广告倒计时
        mViewModel.countDown.observe(viewLifecycleOwner) {
            LogUtils.d( "SplashProcess-countDown=$it")
            requireView().findViewById<TextView>(R.id.tvSkip).isVisible = true
            requireView().findViewById<ConstraintLayout>(R.id.clProcess).isGone = true
            requireView().findViewById<TextView>(R.id.tvSkip).text = ResUtils.string(  R.string.main_skip_second,it.toString())
        }
        //初始化进度
        AppInitLiveData.getInstance().observe(viewLifecycleOwner){
            processRateState(it)
            mInitRate=it
        }

        //全局配置
        mViewModel.globalConfigLD.observe(viewLifecycleOwner){
            CrashReport.initCrashReport(AppContext.application, it.android_bugly_id, false)
            CrashReport.setAppVersion(  AppContext.application,  SystemHelper.getAppShowVer(AppContext.application))
            //用户未设置语言时使用配置中的语言
            if (!ThemeSPHelper.getLangUserSet(AppContext.application)) {
                ThemeSPHelper.setLangType(  AppContext.application ,it.language)
            }

            //修改语言后语言Context也要重新获取
            AppContext.context =  AppLanUtil.getAppLangCtx(AppContext.application) 
            LogUtils.d("AppLanUtil-SplashActivity.CTX : ${AppContext.context}")

            Country.initDefaultCountry(it.area_code,it.area_name)
        }
        //请求错误
        mViewModel.processErr.observe(viewLifecycleOwner){
            processErr(it)
        }

        // Starts the startup chain as soon as the observers are registered.
        startPermission()
    }

    //错误原因
    private fun processErr(errType: Int){
        LogUtils.d( "SplashProcess-processErr=$errType")
        // Maps an error code to a message. Code 4 and codes 41 to 44 share the load-config text
        // with suffixes -0 to -4, and codes 5 and 6 show the same patch text. Code 0 also writes
        // its hint in red on the status line. Any unknown code yields an empty message that is
        // still shown in a dialog.
        val errTip=  when(errType){
            0 -> {
                 val errHint = ResUtils.string(R.string.main_start_err_net)
                requireView().findViewById<TextView>(R.id.tvProcessState)
                    .setTextColor(Color.parseColor("#ff5656"))
                requireView().findViewById<TextView>(R.id.tvProcessState).text = errHint
                errHint
            }
            1 -> ResUtils.string(R.string.main_start_err_load_line)
            2 -> ResUtils.string(R.string.main_start_err_parse_file)
            3 -> ResUtils.string(R.string.main_start_err_best)
            4 ->  ResUtils.string(R.string.main_start_err_load_config) + "-0"
            5 ->  ResUtils.string(R.string.main_start_err_patch)
            6 ->  ResUtils.string(R.string.main_start_err_patch)
            7 -> "Unable to obtain NTP"
            8 -> "Domain name configuration error"
            41 ->  ResUtils.string(R.string.main_start_err_load_config)+ "-1"
            42 ->  ResUtils.string(R.string.main_start_err_load_config)+ "-2"
            43 ->  ResUtils.string(R.string.main_start_err_load_config)+ "-3"
            44 ->  ResUtils.string(R.string.main_start_err_load_config)+ "-4"
            10044 ->  ResUtils.string(R.string.common_error_get_domian_ntp_failed,"10044")
            10045 ->  ResUtils.string(R.string.common_error_get_domian,"10045")
            else -> ""
        }
        // Codes 10044 and 10045 get two buttons: retry, or open the system date settings. Every
        // other code gets a single button whose callback retries.
        when(errType){
            //获取域名失败
        10044,10045-> {
            CommonDialog.newInstance(
                msg =errTip,
                negative = ResUtils.string(R.string.theme_retry),
                positive = ResUtils.string(R.string.common_go_to),
                negativeOnClick = {
                    it.dismiss()
                    lifecycleScope.launch {
                        // The 300 ms wait runs in the fragment's lifecycleScope, so the retry is
                        // dropped if the fragment is destroyed first.
                        delay(300)
                        startPermission()
                    }
                },
                positiveOnClick = {
                    try {
                        // Some devices may have no handler for the date settings screen; the
                        // exception is only logged and the dialog stays open.
                        startActivity(Intent(Settings.ACTION_DATE_SETTINGS))
                    } catch (e: Exception) {
                        LogUtils.e(e)
                    }
                }
            ).show(childFragmentManager, "")
        } else -> SingleButtonDialog.newInstance(childFragmentManager, "", errTip, object :
                    SimpleCallback{
                    override fun invoke() {
                        lifecycleScope.launch {
                            delay(300)
                            startPermission()
                        }
                    }
                }).showDialog()}
    }


    //请求进度状态
    private fun processRateState(rate:Int){
        LogUtils.d( "SplashProcess-processRateState=$rate")
        // Only stages 0, 20, 40, 60, 80, 90 and 100 change the status text; any other value, such
        // as 200, only moves the bar and resets the colour.
        val pbProcess=         requireView().findViewById<ProgressBar>(R.id.pbProcess)
        val tvProcessState=         requireView().findViewById<TextView>(R.id.tvProcessState)
        pbProcess.progress=rate
        // Resets the grey colour so the red left by a network error does not persist into later
        // stages.
        requireView().findViewById<TextView>(R.id.tvProcessState).setTextColor(Color.parseColor("#666666"))
        when(rate){
            0 -> tvProcessState.text=ResUtils.string(R.string.main_start_net_test)
            20 ->tvProcessState.text = ResUtils.string(R.string.main_start_load_line)
            40 ->tvProcessState.text = ResUtils.string(R.string.main_start_parse_file)
            60 ->tvProcessState.text = ResUtils.string(R.string.main_start_best_test)
            80 ->tvProcessState.text = ResUtils.string(R.string.main_start_load_config)
            90 -> {
                // The live SDK licence comes from the global config; if the config or its live
                // settings are still null, null URL and key are passed.
                TXLiveBase.getInstance()
                    .setLicence(
                        AppContext.application,
                        AppConfigHolder.globalConfig?.live_setting?.live_license_url_txcloud,
                        AppConfigHolder.globalConfig?.live_setting?.live_license_key_txcloud
                    )
                requireView().findViewById<TextView>(R.id.tvProcessState).text = ResUtils.string(R.string.main_start_check_patch)
            }
            // Stage 100 hides the progress panel, starts preloading and advert handling, and
            // checks H5 resources. It then posts 200, which comes back through the observer as a
            // no-text update.
            100 -> {
                // 启动次数等 (计算用户启动次数)
                UmengEventTracker.trackEventWithExtras("LaunchTimesEventKey")
                //请求成功
                requireView().findViewById<ConstraintLayout>(R.id.clProcess).isGone=true

                mViewModel.preloadResource()
                mViewModel.handleAdvertShow()
                H5ResManager.checkAndLoadRes()
                H5ResManager.checkAndLoadAppRes()
                AppInitLiveData.getInstance().postValue(200)
            }
        }
    }


    /**
     * Every call shown here uses the default, so mViewModel.load always receives false.
     */
    private fun startProcess(isReload :Boolean =false) {
            LogUtils.d("SplashProcess-startProcess-isReload=${isReload}")
            // The 0 stage is set synchronously, so it reaches observers before a network
            // error set just below.
            AppInitLiveData.getInstance().value = 0
            // Without a network the load is skipped; error 0 then paints the status red and opens
            // the retry dialog.
            if (NetWorkStateUtil.isNetworkAvailable( AppContext.application)) {
                mViewModel.load(isReload)
            } else {
                mViewModel.processErr.value = 0;
            }
    }

    private  fun startPermission() {
        // Storage read and write are requested as one group.
        val rpPermission = arrayOf(
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
        )
            XXPermissions.with(this)
                    .permission(rpPermission) //设置权限组
                //不管权限申请如何都加载
                .request(object : OnPermissionCallback {
                    override fun onGranted(
                        permissions: MutableList<String>,
                        all: Boolean
                    ) {
                        // Loading starts here only when every requested permission was granted.
                        if (all) {
                            startProcess()
                        }
                    }

                    override fun onDenied(
                        permissions: MutableList<String>,
                        never: Boolean
                    ) {
                        // A denial still starts loading, so startup does not depend on storage
                        // access.
                        startProcess()
                    }
                })
    }

}
