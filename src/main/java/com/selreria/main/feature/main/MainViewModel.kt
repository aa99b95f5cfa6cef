/*
 * Drives app startup from the splash screen to the main screen. load() resolves domains, caches
 * the launch advert and fetches game config, posting progress 20 and then 90 to AppInitLiveData;
 * loginAndRefreshToken() later posts 100 whatever its outcome. handleAdvertShow() reads the advert
 * that doCacheAdvert stored, counts it down one second at a time and then calls splashFinish,
 * which ignores calls once gotoMain holds SKIP or JUMP. getBetSetting and getLiveConfig fill
 * shared BettingConfigManager and AppConfigHolder fields only while those are empty.
 * updateStartModel must run before dologinByDeviceId for its flag to be used.
 */
package com.selreria.main.feature.main

import com.fm.openinstall.OpenInstall
import com.fm.openinstall.listener.AppInstallRetryAdapter
import com.fm.openinstall.model.AppData
import com.torvelia.entry.AppInit
import com.torvelia.entry.callback.InitCallback
import android.graphics.drawable.Drawable
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selreria.betting.BettingApiService
import com.selreria.betting.BettingConfigManager
import com.selreria.common.api.ErrorCodeException
import com.selreria.common.api.ApiService
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.app.AppException
import com.selreria.common.base.BaseViewModel
import com.selreria.common.cache.ImageLoader
import com.selreria.common.cache.SvgaPreloader
import com.selreria.common.data.entitys.config.Advert
import com.selreria.common.data.entitys.config.GlobalConfig
import com.selreria.common.data.entitys.main.PublicIPBean
import com.selreria.common.data.enums.ActStyleEnum
import com.selreria.common.data.enums.GoMainTypeEnum
import com.selreria.common.data.enums.LoginDeviceEnum
import com.selreria.common.extensions.parseQueryParams
import com.selreria.common.gson.GsonHolder
import com.selreria.common.livedata.AppInitLiveData
import com.selreria.common.livedata.SafeMutableLiveData
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.DateUtils
import com.selreria.common.utils.DeviceLoginUtil
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.SPHelper
import com.selreria.common.utils.SysMetaUtil
import com.selreria.main.feature.splash.LoginManager
import com.selreria.main.feature.splash.domain.DomainChain
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class MainViewModel : BaseViewModel() {
    private val mRepository = MainDataSource()
    val switchPager = MutableLiveData<Int>()
    val advert = MutableLiveData<Advert>()
    val countDown = MutableLiveData<Int>()
    val processErr = MutableLiveData<Int>()
    val globalConfigLD = MutableLiveData<GlobalConfig>()
    val gotoMain = MutableLiveData<GoMainTypeEnum>()
    val actStyle = MutableLiveData<ActStyleEnum>()
    val loginError = SafeMutableLiveData<String>()
    /**
     * Handles token refresh and device-id login. It is kept apart from mRepository, which serves
     * config, odds and raw-text fetches.
     */
    private val repository = LoginManager()

    /**
     * Force-new flag sent to loginByDeviceId. It starts as LoginDeviceEnum.NORMAL and only
     * updateStartModel changes it.
     */
    private var mStartForceNew = LoginDeviceEnum.NORMAL.value()

    /**
     * Picks anchor_advert for special users and advert for everyone else, then compares it with
     * the stored advert on five fields. If any field differs or the stored image is not cached, an
     * advert that will be shown is saved only after its image preload succeeds. Any other advert
     * is saved at once.
     */
    private fun doCacheAdvert(globalConfig: GlobalConfig?) {
        val advert = if (AppConfigHolder.isSpecialUser()) globalConfig?.anchor_advert else globalConfig?.advert
        val cachedAdvert = SPHelper.getAdvert()
        //是否与缓存一致
        val isModify = cachedAdvert?.content == advert?.content
                && cachedAdvert?.image_url == advert?.image_url
                && cachedAdvert?.switch == advert?.switch
                && cachedAdvert?.show_duration == advert?.show_duration
                && cachedAdvert?.jump_type == advert?.jump_type
        //图片是否缓存
        val isCached = ImageLoader.isCached(cachedAdvert?.image_url)

        //是否使用开机广告
        val isUseAdv = advert != null && advert.switch == 1
        // Example: switch 1 with show_duration 3 gives true. Switch 1 with a null or 0 duration
        // gives false, and so does any switch other than 1.
        val isShowSplashAdv = if (isUseAdv) (advert?.show_duration ?: 0) > 0 else false

        // Nothing is written when the new advert matches the stored one and its image is cached. A
        // null new advert saves nothing, so any older stored advert stays.
        if (!isModify || !isCached) {
            if (isShowSplashAdv) {
                ImageLoader.preload(advert?.image_url, object : RequestListener<Drawable> {
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        LogUtils.i("advert preload failed")
                        // Returning false leaves Glide's normal failure handling in place. The
                        // advert is not saved, so the previously stored one remains.
                        return false
                    }

                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        LogUtils.i("advert preload success dataSource:" + dataSource?.name)
                        // Saving only here means a shown advert is stored once its image has
                        // loaded, which is what handleAdvertShow checks for.
                        advert?.let { SPHelper.saveAdvert(it) }
                        return false
                    }

                })
            } else {
                advert?.let { SPHelper.saveAdvert(it) }
            }
        }
    }

    /**
     * Every failure is caught here, so load's error handler never sees it. Only AppException codes
     * reach processErr, and progress 90 is posted only when every step succeeds. The dialog is
     * hidden on both paths because that step sits after the try.
     */
    private suspend fun init(showDialog: Boolean = false) {
        if (showDialog) updateLoadingStatus(true, "")
        AppInitLiveData.getInstance().postValue(20)
        try {
            // Runs first because AppConfigHolder.globalConfig is read right after it.
            DomainChain().resolve()
            val globalConfig = AppConfigHolder.globalConfig
            globalConfig?.let {
                doCacheAdvert(it)
                globalConfigLD.postValue(it)
            }
            // If this throws, the 90 progress post is skipped, although the advert and config
            // above have already been handled.
            BettingConfigManager.gameConfig = mRepository.fetchGameConfig()
            AppInitLiveData.getInstance().postValue(90)
        } catch (e: Exception) {
            LogUtils.e(e)
            if (e is AppException) {
                processErr.postValue(e.code)
            }
        }
        if (showDialog) updateLoadingStatus(false, "")
    }

    fun load(showDialog: Boolean = false) {
        // showLoading is false because init shows and hides the dialog itself through showDialog.
        launch({
            init(showDialog)
        }, {
            pagerError.value = it
        }, showLoading = false)
    }

    private suspend fun preloadGift() {
        try {
            // With no sapi path the gift list comes from the API. Otherwise a static
            // Gift_List.json under the public URL is tried first, and the API is the fallback when
            // that request throws.
            val giftList = when {
                AppConfigHolder.domainConfig.sapi.isNullOrBlank() -> ApiService.getApi().getGiftList().apiData()
                else -> {
                    try {
                        // The minute timestamp in the query makes the URL differ from one minute
                        // to the next.
                        var url = "${AppConfigHolder.domainConfig.getPublicUrl()}${AppConfigHolder.domainConfig.sapi}Gift_List.json?${DateUtils.getTimeMinute()}"
                        ApiService.getApi().getGiftListByUrl(url).apiData()
                    } catch (e: Exception) {
                        ApiService.getApi().getGiftList().apiData()
                    }
                }
            }
            val listener = object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    LogUtils.i("preloadGift: onLoadFailed")
                    return false
                }

                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    LogUtils.i("preloadGift: onResourceReady dataSource:$dataSource")
                    return false
                }

            }
            // Every gift icon is preloaded. Animations with animation_type "3" go to
            // SvgaPreloader, other animation URLs go through ImageLoader, and gifts without
            // animation_url get only their icon.
            giftList.forEach { gift ->
                ImageLoader.preload(gift.icon_uri, listener)
                gift.animation_url?.let { it ->
                    if (gift.animation_type == "3") {
                        SvgaPreloader.enqueue(it)
                    } else {
                        ImageLoader.preload(it, listener)
                    }
                }
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Special users skip attribution. The OpenInstall path is taken when its key is set, and the
     * HHTrace callback is registered only when it is not. With both keys blank nothing runs and
     * channelName is left unchanged.
     */
    fun getInviteCode() {
        if (AppConfigHolder.isSpecialUser()) {
            return
        }
        val openInstallKey = SysMetaUtil.INSTANCE.getOpenInstallKey()
        val hhTraceKey = SysMetaUtil.INSTANCE.getHHTraceKey()
        LogUtils.ft("InviteCode-getInviteCode-openInstallKey=$openInstallKey,hhTraceKey=$hhTraceKey")

        when {
            openInstallKey.isNotBlank() -> {
                OpenInstall.getInstall(object : AppInstallRetryAdapter() {
                    override fun onInstall(appData: AppData, retry: Boolean) {
                        LogUtils.ft("InviteCode-OpenInstall-onInstall : appData = $appData")
                        //获取渠道data
                        val channelCode = appData.channel
                        //获取自定义数据
                        val bindData = appData.data
                        LogUtils.ft("InviteCode-OpenInstall-onInstall-bindData=$bindData")
                        val listType = object : TypeToken<Map<String, String>>() {}.type
                        //解析自定义参数，获取指定key的值
                        val paramMap = GsonHolder.gson.fromJson<Map<String, String>>(bindData, listType)
                        val iv = paramMap?.get("invite_code") ?: ""
                        AppConfigHolder.channelName = iv
                        LogUtils.ft("InviteCode-OpenInstall-onInstall-iv=${AppConfigHolder.channelName}")
                        LogUtils.ft("InviteCode-OpenInstall-onInstall-retry=$retry")
                    }
                }, 8)
            }

            hhTraceKey.isNotBlank() -> {
                try {
                    AppInit.registerCallback(object : InitCallback() {
                        override fun onSuccess(channelCode: String, bindData: String) {
                            LogUtils.ft("InviteCode-HHTrace-channelCode=$channelCode")
                            LogUtils.ft("InviteCode-HHTrace-bindData=$bindData")
                            // Here bindData is a query string, and the code is taken from its iv
                            // parameter. For example, "iv=AB12&x=1" stores AB12.
                            AppConfigHolder.channelName = bindData.parseQueryParams()["iv"] ?: ""
                            LogUtils.ft("InviteCode-HHTrace-inviteCode=${AppConfigHolder.channelName}")
                        }

                        override fun onFail(err: String) {
                            super.onFail(err)
                            LogUtils.ft("InviteCode-HHTrace-paramError=$err")
                        }
                    })
                } catch (e: Exception) {
                    LogUtils.e(e)
                }
            }
        }
    }

    fun splashFinish(type: GoMainTypeEnum = GoMainTypeEnum.SKIP) {
        // Once gotoMain holds SKIP or JUMP, later calls are ignored. This stops the countdown
        // ending after a skip or jump from navigating a second time.
        if (gotoMain.value != GoMainTypeEnum.SKIP && gotoMain.value != GoMainTypeEnum.JUMP) {
            gotoMain.postValue(type)
        }
    }

    fun handleAdvertShow() {
        launch({
            // The stored advert is shown only if its image is still cached, switch is 1 and
            // show_duration is positive. Otherwise splashFinish runs straight away.
            withContext(Dispatchers.Default) {
                val advert = SPHelper.getAdvert()
                advert?.let {
                    var countDownTime = it.show_duration ?: 0
                    val isCached = ImageLoader.isCached(it.image_url)
                    if (isCached && it.switch == 1 && countDownTime > 0) {
                        this@MainViewModel.advert.postValue(advert)
                        pagerContent.postValue(true)

                        while (countDownTime >= 1) {
                            // Posts the current value, then decrements it. A duration of 3 emits
                            // 3, 2 and 1, with a one-second delay after each, before splashFinish.
                            countDown.postValue(countDownTime--)
                            LogUtils.d("showadvert-loop=$this countdown = ${countDown.value}")
                            delay(1000)
                        }
                    }
                }
                splashFinish()
            }
        })
    }

    fun preloadResource() {
        // Runs in GlobalScope, so it is not tied to this ViewModel's lifetime. Gifts are preloaded
        // first, then the SVGA list, using the same static-file-or-API choice as preloadGift.
        GlobalScope.async(Dispatchers.Default) {
            preloadGift()
            try {
                val preloadResource = when {
                    AppConfigHolder.domainConfig.sapi.isNullOrBlank() -> ApiService.getApi().getResourceSetting().apiData()
                    else -> {
                        try {
                            val preloadUrl = "${AppConfigHolder.domainConfig.getPublicUrl()}${AppConfigHolder.domainConfig.sapi}Setting_Resource.json?${DateUtils.getTimeMinute()}"
                            ApiService.getApi().getPreloadResourceByUrl(preloadUrl).apiData()
                        } catch (e: Exception) {
                            ApiService.getApi().getResourceSetting().apiData()
                        }
                    }
                }
                // Both the svga list and its entries may be null, and null entries are skipped.
                preloadResource.svga?.forEach { it ->
                    it?.let {
                        SvgaPreloader.enqueue(it)
                    }
                }
            } catch (e: Exception) {
                LogUtils.e(e)
            }
        }
    }

    fun getPubicIP() {
        launch({
            // The JSON origin field becomes AppConfigHolder.appId. On any failure a plain-text IP
            // service is queried instead, and its whole response body is stored.
            val ipResp = mRepository.fetchRawText("http://httpbin.org/ip")
            val httpbin = Gson().fromJson(ipResp, PublicIPBean::class.java)
            AppConfigHolder.appId = httpbin.origin
            Log.d("testgetPubicIP-httpbin", "publicIP= " + AppConfigHolder.appId)
        }, {
            Log.d("testgetPubicIP", "it.e= " + it)
            launch({
                AppConfigHolder.appId = mRepository.fetchRawText("https://ipof.in/txt")
            })
        })
    }

    fun getBetSetting() {
        launch({
            // Odds and reverse settings are fetched only when not already held, so later calls
            // reuse them.
            if (BettingConfigManager.betSettings.isEmpty()) {
                BettingConfigManager.betSettings = mRepository.fetchBetOdds().toMutableMap()
            }
            if (BettingConfigManager.minMaxBean == null) {
                BettingConfigManager.minMaxBean = BettingApiService.apiService.getReverseSettings().apiData()
            }
        }, showLoading = false)
    }

    fun loginAndRefreshToken() {
        // With no logged-in user there is no token to refresh, so progress jumps straight to 100.
        // With a user, 100 is posted after the refresh succeeds or fails, so startup does not wait
        // on a failed refresh.
        if (UserLiveData.getInstance().value == null) {
            AppInitLiveData.getInstance().postValue(100)
        } else {
            launch({
                repository.refreshUserToken()
                AppInitLiveData.getInstance().postValue(100)
            }, {
                AppInitLiveData.getInstance().postValue(100)
            }, showLoading = false)
        }
    }

    fun dologinByDeviceId() {
        launch({ repository.loginByDeviceId(mStartForceNew) }
                , { e ->
            if (e is ErrorCodeException) {
                // ErrorCodeException reports its code; other errors report their message.
                loginError.value = e.code
            } else {
                loginError.value = e.message
            }
            // Any login failure also clears the stored device id, on top of reporting loginError.
            DeviceLoginUtil.INSTANCE.clearDeviceId()
            LogUtils.e("SplashMainActivity-e=$e")
        })
    }

    fun getLiveConfig() {
        launch({
            // Fetched only while AppConfigHolder has no live config yet.
            if (AppConfigHolder.liveConfig == null) {
                AppConfigHolder.liveConfig = mRepository.fetchLiveConfig()
            }
        })
    }

    /**
     * Sets the flag that dologinByDeviceId sends, so it takes effect only if called before that
     * method.
     */
    fun updateStartModel(forceNew: Int) {
        mStartForceNew = forceNew
    }
}
