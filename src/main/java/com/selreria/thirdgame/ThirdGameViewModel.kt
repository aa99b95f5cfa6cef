/*
 * Runs third-party game platform requests through ThirdGameApi inside BaseViewModel's launch and
 * publishes each result to a LiveData field for the UI to observe. Score transfers follow the same
 * order: call the transfer, wait DELAY, re-read the platform's accounts into mGameAccounts, copy
 * the returned balance into the shared UserLiveData user, then post 1 to a completion field.
 * mGameAccounts is written by both transfers and getThirdAccounts, and mGamePlatformList by both
 * balance loaders, so observers see whichever request finished last.
 */
package com.selreria.thirdgame

import androidx.lifecycle.MutableLiveData
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.entitys.thirdgame.GameAccountBean
import com.selreria.common.data.entitys.thirdgame.GameAllBalances
import com.selreria.common.data.entitys.thirdgame.GameInfos
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.ResUtils
import kotlinx.coroutines.delay

class ThirdGameViewModel : BaseViewModel() {

    private val mRepository = ThirdGameApi()
    val mGamePlatformList = MutableLiveData<GameAllBalances>()
    val mGameAccounts = MutableLiveData<List<GameAccountBean>>()
    val mGameInfos = MutableLiveData<GameInfos>()
    /**
     * Set to 1 after a step finishes; it only signals completion and never carries data.
     */
    val mLowerAllScore = MutableLiveData<Int>()
    val mLowerScore = MutableLiveData<Int>()
    val mUpperScore = MutableLiveData<Int>()
    /**
     * Pause in milliseconds between a transfer call and the follow-up read.
     */
    private val DELAY: Long = 1000


    /**
     * 获取第三方游戏平台列表
     */
    fun getThirdAllBalances(){
        launch ({
            mGamePlatformList.value = mRepository.getAllBalances()
        }, showLoading = true)
    }

    /**
     * 进入第三方游戏
     * @param platform String 游戏平台
     * @param kindId String 游戏类型
     * @param liveId String 直播间ID
     */
    fun postThirdLogin(platform: String, kindId: String, liveId: String) {
        launch({
            mGameInfos.value = mRepository.loginThirdGame(platform, kindId, liveId)
        }, {
            toast.value = it.message
            pagerFinish.value = true
        }, showLoading = true)
    }

    /**
     * 第三方游戏下注消息
     * @param liveId String 直播间ID
     * @param nickname String 昵称
     * @param product String 游戏产品
     * @param amount String 下注金额
     * @param platform String 游戏平台
     */
    fun postThirdBetMsg(liveId: String, nickname: String, product: String, amount: String, platform: String) {
        // Passes no showLoading flag and no error handler, unlike the other requests here.
        launch({
            mRepository.sendBetMsg(liveId, nickname, product, amount, platform)
        })
    }


    /**
     * 第三方游戏下分
     * @param platform String 第三方平台名称
     * @param score String 转账金额
     */
    fun postThirdLowerScore(platform: String, score: String) {
        launch({
            // The platform name and the "cp" literal are passed in the opposite order from
            // postThirdUpperScore.
            val balance = mRepository.lowerScore(platform, "cp", score)
            delay(DELAY)
            mGameAccounts.value = mRepository.getGameAccounts(platform)
            balance.balance?.toDouble()?.let { money ->
                UserLiveData.getInstance().value?.let {
                    // Only the field is changed here; observers are notified only when the same
                    // object is assigned back to value on the next line. If no user is loaded,
                    // nothing is updated.
                    it.balance = money
                    UserLiveData.getInstance().value = it
                }
            }
            // Reached only after every earlier step in this block has returned.
            mLowerScore.value = 1
        }, showLoading = true)
    }

    /**
     * 第三方游戏上分
     * @param platform String 第三方平台名称
     * @param score String 转账金额
     */
    fun postThirdUpperScore(platform: String, score: String) {
        launch({
            val balance = mRepository.upperScore("cp", platform, score)
            delay(DELAY)
            mGameAccounts.value = mRepository.getGameAccounts(platform)
            balance.balance?.toDouble()?.let { money ->
                UserLiveData.getInstance().value?.let {
                    it.balance = money
                    UserLiveData.getInstance().value = it
                }
            }
            mUpperScore.value = 1
        }, showLoading = true)
    }


    /**
     * When block is given, it receives the same list just posted to mGameAccounts, and the loading
     * text becomes the getting-balance string.
     */
    fun getThirdAccounts(platforms: String, block: ((List<GameAccountBean>) -> Unit)? = null){
        launch({
            val accounts = mRepository.getGameAccounts(platforms)
            mGameAccounts.value = accounts
            block?.invoke(accounts)
        }, showLoading = true, loadingMsg = if(block != null) ResUtils.string(R.string.common_getting_balance) else "")
    }
    /**
     * 第三方游戏一键转回
     */
    fun postThirdLowerAllScore() {
        launch({
            mRepository.lowerAllScore()
            delay(DELAY)
            // Refreshes the full platform balance list rather than one platform's accounts.
            mGamePlatformList.value = mRepository.getAllBalances()
            mLowerAllScore.value = 1
        }, showLoading = true)
    }

}
