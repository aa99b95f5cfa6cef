/*
 * Drives a betting screen: it loads game info into LiveData, places orders and writes the returned
 * balance into the shared user LiveData, polls the latest award once after a delay, and fetches
 * rule text. It also binds to a WebSocket service that is reconnected on disconnect and unbound
 * when the given lifecycle owner is destroyed. The last bets per game type are kept in
 * SharedPreferences as JSON, and a save first reads the stored cache so bets for the same issue
 * number are merged.
 */
package com.selreria.game.feature.game.bet.vm

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.enums.WsStatusEnum
import com.selreria.common.gson.GsonHolder
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.service.WebSocketService
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.SPHelper
import com.selreria.game.R
import com.selreria.game.api.GameApiService
import com.selreria.game.bean.bet.BetGameInfo
import com.selreria.game.bean.bet.BetItemInfo
import com.selreria.game.bean.bet.BetWSEvent
import com.selreria.game.bean.bet.LastBettingCache
import com.selreria.game.feature.game.bet.LotteryGameRepository
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class GameBetsMainViewModel : BaseViewModel() {
    /**
     * Supplies the game info that getGame publishes.
     */
    private val mLotteryGameRepository = LotteryGameRepository()
    /**
     * Holds the repository result, which may be null.
     */
    val betGameInfo = MutableLiveData<BetGameInfo?>()
    /**
     * Kept so a new poll or cancelDelayUpdateGameState can stop the running one, so at most one
     * poll loop runs at a time.
     */
    private var delayUpdateGameStateJob: Job? = null
    /**
     * Carries the latest award event as a JSON string, not as a parsed object.
     */
    val updateGameInfo = MutableLiveData<String>()

    fun delayUpdateGameState(gameType: String) {
        // Cancels any earlier poll before starting a new one.
        delayUpdateGameStateJob?.cancel()
        delayUpdateGameStateJob = launch({
            // Poll every 10 seconds until one update has gone through
            var isUpdated = false
            while (!isUpdated) {
                // The wait comes before each request, so the first request goes out 10 seconds
                // after the call and a failed one is retried 10 seconds later.
                delay(10_000)
                try {
                    //更新
                    val response = GameApiService.getApiService().getLastDoAward(gameType).apiData().toString()
                    val data = GsonHolder.gson.fromJson(response, BetWSEvent::class.java)
                    if (data != null) {
                        // The parsed event is turned back into JSON so observers receive a string.
                        updateGameInfo.value = Gson().toJson(data)
                    }
                    // Set even when parsing gave null, so an empty response ends polling without
                    // posting anything.
                    isUpdated = true
                    delayUpdateGameStateJob?.cancel()
                } catch (e: Exception) {
                    // Errors are only logged; the loop stays open and tries again after the next
                    // delay.
                    LogUtils.e(e)
                }
            }
        }, showToast = false)
    }

    fun cancelDelayUpdateGameState() {
        delayUpdateGameStateJob?.cancel()
    }

    fun bet(
        liveRoomId: String? = null,
        game_type: String,
        game_sub: String,
        game_number: String,
        detail: String,
        amount: Int,
        bettingList: List<BetItemInfo>,
        followOrderId: String? = null,
        callback: (Boolean) -> Unit
    ) {
        launch({
            // A null room id is sent as "0".
            val orderLottery = GameApiService.getApiService().createOrder(liveRoomId ?: "0", game_type, game_sub, game_number, detail, amount, followOrderId).apiData()
            orderLottery.balance?.let {
                UserLiveData.getInstance().value?.let { dataInfo ->
                    dataInfo.balance = it
                    // Assigning the same updated instance back to the LiveData makes its observers
                    // see the new balance.
                    UserLiveData.getInstance().value = dataInfo
                }
            }
            // Called with true only after the order request returned data.
            callback.invoke(true)
        }, {
            toast.value = it.message
            // On failure the error message goes to the toast LiveData and the caller gets false.
            callback.invoke(false)
        }, showLoading = true)
    }

    /**
     * 获取彩票游戏信息
     */
    fun getGame(gameType: String) {
        launch({
            val result = mLotteryGameRepository.fetchBetGameInfo(gameType)
            betGameInfo.value = result
        }, {
            // Errors are posted to pagerError for the page to show instead of a toast.
            pagerError.postValue(it)
        }, showToast = false)
    }

    /**
     * 获取游戏玩法规则
     */
    fun getExplain(gameType: String) {
        launch({
            GameApiService.getApiService().getExplain(gameType).apiData().let {
                // Opens the rule content in a rich-text page titled with the localized play-rule
                // string.
                RouteNavigator.openRichText(ResUtils.string(R.string.game_play_rule), it.content)
            }
        }, showLoading = true)
    }

    /**
     * 获取游戏玩法规则
     */
    fun getExplain(gameType: String, callback: (rule: String) -> Unit) {
        launch({
            GameApiService.getApiService().getExplain(gameType).apiData().let {
                // Null content is passed on as an empty string.
                callback.invoke(it.content.orEmpty())
            }
        }, showLoading = true)
    }

    fun bindWsService(owner: LifecycleOwner, context: Context) {
        // Shared by both connection callbacks, so a reconnect is skipped once the service has
        // disconnected.
        var isBound = false
        val mConn = object : ServiceConnection {
            override fun onServiceConnected(className: ComponentName, service: IBinder) {
                LogUtils.i("GameBetsMainViewModel -> onServiceConnected")
                val binder = service as WebSocketService.LocalBinder
                val service = binder.service
                isBound = true

                // Status updates arrive only while the owner's lifecycle allows it.
                service.observe(owner) {
                    LogUtils.i("GameBetsMainViewModel -> Observe WebSocket status:${it.name} ")
                    //regain websocket connection
                    if (it == WsStatusEnum.DISCONNECT) {
                        launch({
                            // Example: on the first DISCONNECT retryCount is 0, so connect runs at
                            // once and the count becomes 1; every later DISCONNECT waits 5 seconds
                            // first.
                            if (retryCount > 0) delay(5_000)
                            if (isBound) service.connect()
                            retryCount++

                        })
                    }
                }
            }

            override fun onServiceDisconnected(name: ComponentName) {
                isBound = false
                LogUtils.i("GameBetsMainViewModel -> onServiceDisconnected")
            }
        }

        // Request service binding
        val intent = Intent(context, WebSocketService::class.java)
        // BIND_AUTO_CREATE starts the service if it is not running.
        context.bindService(intent, mConn, Context.BIND_AUTO_CREATE)

        owner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                val state = source.lifecycle.currentState
                LogUtils.i("GameBetsMainViewModel -> onStateChanged:$state")
                if (state == Lifecycle.State.DESTROYED) {
                    // Unbinding on DESTROYED pairs with the bindService call above; removing the
                    // observer stops it from firing again.
                    context.unbindService(mConn)
                    owner.lifecycle.removeObserver(this)
                    LogUtils.i("GameBetsMainViewModel -> unbindService and removeObserver")
                }
            }
        })
    }

    /**
     * Shared by every connection made through bindWsService in this ViewModel and not reset within
     * this class.
     */
    var retryCount = 0

    // SharedPreferences操作方法
    /**
     * 获取上次投注缓存
     */
    fun getLastBettingCache(gameType: String?): LastBettingCache? {
        return try {
            // A null game type or nothing stored gives null.
            val betting = gameType?.let { SPHelper.getLastBetting(it) }
            betting?.let {
                // Returns straight from the function with the parsed cache.
                return GsonHolder.gson.fromJson(it, LastBettingCache::class.java)
            }
        } catch (e: Exception) {
            LogUtils.e(e)
            // Malformed stored JSON is logged and treated as no cache.
            null
        }
    }

    /**
     * 保存最后一次投注缓存
     */
    fun saveLastBettingCache(bettingList: List<BetItemInfo>, gameType: String, gameNumber: String) {
        try {
            // Example: if the cache holds 2 bets for issue "A", saving 1 bet for "A" stores 3,
            // while saving 1 bet for "B" replaces it with that 1 bet.
            val currentCache = getLastBettingCache(gameType)

            // 检查是否为同一期投注
            val newCache = if (currentCache?.gameNumber == gameNumber) {
                // 同一期投注，合并注单数据
                currentCache.apply {
                    if (this.bettingList == null) {
                        this.bettingList = bettingList
                    } else {
                        this.bettingList = this.bettingList.orEmpty() + bettingList
                    }
                }
            } else {
                // 不同期投注，创建新的缓存
                LastBettingCache().apply {
                    // A new cache is stamped with the current user's show_id, which may be null.
                    showId = UserLiveData.getInstance().value?.show_id
                    this.gameType = gameType
                    this.gameNumber = gameNumber
                    this.bettingList = bettingList
                }
            }

            val cacheJson = GsonHolder.gson.toJson(newCache)
            // Stored under the game type, replacing the earlier entry for it.
            SPHelper.saveLastBetting(cacheJson, gameType)
        } catch (e: Exception) {
            // Any failure is logged and nothing is saved.
            LogUtils.e(e)
        }
    }
}
