/*
 * Keeps one OkHttp WebSocket open from a started Android service and tracks its state in mStatus.
 * The mStatus setter drives the lifecycle: it publishes each state, runs a 20-second ping loop
 * while CONNECTED, and on DISCONNECT clears clientId, stops pinging and reconnects if that was
 * requested during CLOSING. Listener callbacks move the state along, while text frames that hold
 * JSON arrays are passed to registered MessageListeners element by element. Each element is also
 * checked for the connected action, whose client id sets SUCCESS. connect() opens a socket only
 * after onStartCommand has run; before that it just starts the service, whose onStartCommand then
 * connects.
 */
package com.selreria.common.service

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Binder
import android.os.IBinder
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.coroutineScope
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.selreria.common.api.HttpClientProvider
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.data.entitys.ws.BaseWSMessage
import com.selreria.common.data.entitys.ws.ClientIdMessage
import com.selreria.common.data.enums.MessageActionEnum
import com.selreria.common.data.enums.WsStatusEnum
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.LogUtils
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import java.util.concurrent.CopyOnWriteArrayList

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class WebSocketService: LifecycleService() {
    /**
     * Current ping loop; it is cancelled before a new one starts, so at most one runs.
     */
    private var mPingJob: Job? = null
    /**
     * Set once onStartCommand has run, so a service that was only bound is started before any
     * socket opens.
     */
    private var mIsStartCommand = false
    /**
     * Set when connect() is called during CLOSING and used up by the next DISCONNECT.
     */
    private var mReconnectAfterClosed = false
    private var mWebSocket: WebSocket? = null
    private val binder = LocalBinder() //绑定的binder
    private val statusLiveData = MutableLiveData<WsStatusEnum>()

    private var mStatus = WsStatusEnum.DISCONNECT
    /**
     * Runs on whatever thread assigns it, including OkHttp callback threads, hence postValue
     * rather than setValue.
     */
    private set(value) {
        field = value
        statusLiveData.postValue(field)
        try {
            if(field == WsStatusEnum.CONNECTED) {
                mPingJob?.cancel()
                // launchWhenCreated ties the loop to the service lifecycle, and withContext moves
                // the sending off the main thread.
                mPingJob = lifecycle.coroutineScope.launchWhenCreated{
                    withContext(Dispatchers.Default) {
                        while (isActive) {
                            mWebSocket?.send("ping")
                            // 20 * 1000 ms gives one "ping" every 20 seconds.
                            delay(20 * 1000)
                        }
                    }
                }
            }else if (field == WsStatusEnum.DISCONNECT){
                clientId = null
                mPingJob?.cancel()
                //如果要求重新链接
                if(mReconnectAfterClosed){
                    // Cleared before connect(), which sets CONNECTING and could otherwise set off
                    // another reconnect.
                    mReconnectAfterClosed = false
                    connect()
                }
            }
        }catch (e: Exception){
            LogUtils.e("WebSocketService ${e.message}")
            LogUtils.e(e)
        }
    }

    fun getStatus() = mStatus

    fun observe(lifecycleOwner: LifecycleOwner, observer: (t: WsStatusEnum) -> Unit) {
        // Dropping earlier observers for this owner keeps repeated calls from stacking callbacks.
        statusLiveData.removeObservers(lifecycleOwner)
        statusLiveData.observe(lifecycleOwner, {
            observer(it)
        })
    }

    override fun onBind(intent: Intent): IBinder {
        super.onBind(intent)
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        // Running the setter once posts the first status and clears clientId; no reconnect is
        // pending yet.
        mStatus = WsStatusEnum.DISCONNECT
    }

    override fun onDestroy() {
        //通知关闭链接
        try {
            LogUtils.i("WebSocketService onDestroy:Close webSocket")
            clientId = null
            // Code 1000 is the WebSocket normal-closure code.
            mWebSocket?.close(1000, "Service onDestroy")
            mPingJob?.cancel()
        }catch (e: Exception){
            LogUtils.e(e)
        }
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        mIsStartCommand = true
        connect()
        //连接WebSocket
        return START_NOT_STICKY
    }

    inner class LocalBinder: Binder() {
        val service: WebSocketService
            get() = this@WebSocketService
    }

    fun connect() {
        LogUtils.i("WebSocketService on connect function -> status:${mStatus} Thread:${Thread.currentThread().name} mIsStartCommand:${mIsStartCommand}")
        // Only DISCONNECT opens a socket; CLOSING defers through the flag, and CONNECTING,
        // CONNECTED and SUCCESS are ignored.
        if(mStatus == WsStatusEnum.DISCONNECT) {
            if(!mIsStartCommand) {
                startService(Intent(this@WebSocketService, WebSocketService::class.java))
                return
            }
            try {
                mStatus = WsStatusEnum.CONNECTING
                LogUtils.i("WebSocketService on connect function -> connecting")
                val wsUrl = AppConfigHolder.domainConfig.getWsAddress()
                val access_token = UserLiveData.getInstance().value?.access_token
                // The token becomes a query parameter, so a base address gains
                // "?token=<access_token>".
                val uri = Uri.parse(wsUrl).buildUpon().appendQueryParameter("token",access_token).toString()
                val request = Request.Builder().url(uri).build()
                val httpClient = HttpClientProvider.buildPlainClient()
                mWebSocket = httpClient.newWebSocket(request, webSocketListener)
                // ExecutorService.shutdown lets tasks already submitted, such as the queued
                // handshake, finish while refusing new ones.
                httpClient.dispatcher.executorService.shutdown()
            }catch (e: Exception){
                // Going back to DISCONNECT lets a later connect() try again.
                mStatus = WsStatusEnum.DISCONNECT
                LogUtils.e("WebSocketService ${e.message}")
                LogUtils.e(e)
            }
        }else if(mStatus == WsStatusEnum.CLOSING){
            mReconnectAfterClosed = true
        }
    }

    /**
     * Callbacks arrive on OkHttp threads, and each one moves mStatus through the setter.
     */
    private val webSocketListener = object: WebSocketListener() {

        /**
         * WebSocket成功打开
         */
        override fun onOpen(webSocket: WebSocket, response: Response) {
            mStatus = WsStatusEnum.CONNECTED
            LogUtils.i("WebSocketService onOpen->code:${response.code} message:${response.message}")
        }

        /**
         * WebSocket断开
         */
        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            mStatus = WsStatusEnum.DISCONNECT
            LogUtils.i("WebSocketService onClosed->code:${code} reason:${reason}")
        }

        /**
         * WebSocket断开
         */
        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            mStatus = WsStatusEnum.CLOSING
            LogUtils.i("WebSocketService onClosing->code:${code} reason:${reason}")
        }

        /**
         * WebSocket失败
         */
        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            mStatus = WsStatusEnum.DISCONNECT
            LogUtils.i("WebSocketService onFailure->error:${t.message} ")
            LogUtils.e(t)
        }

        /**
         * 接收到新的数据
         */
        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            LogUtils.i("WebSocketService onMessage->bytes:${bytes}")
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            try {
                LogUtils.i("WebSocketService onMessage -> text:${text}")
                // Only arrays are handled; other JSON is logged and dropped, and invalid JSON
                // throws into the outer catch.
                if(JsonParser.parseString(text).isJsonArray) {
                    val jsonArray = JsonParser.parseString(text).asJsonArray
                    jsonArray.forEach {
                        // A try for each element keeps one bad element from stopping the rest.
                        try {
                            //外挂处理
                            mListenerList.forEach { listener ->
                                listener.onMessage(it.toString())
                            }
                            val gson = Gson()
                            val baseWSMessage =
                                gson.fromJson(it, BaseWSMessage::class.java)
                            // For example, an element whose action equals CONNECTED's value is
                            // parsed a second time as ClientIdMessage to read the nested
                            // client_id.
                            if(baseWSMessage.action == MessageActionEnum.CONNECTED.value()) {
                                val clientIdWSMessage =
                                    gson.fromJson(it, ClientIdMessage::class.java)
                                clientId = clientIdWSMessage.data?.msg_body?.client_id
                                // SUCCESS is set even when client_id is missing and clientId stays
                                // null.
                                mStatus = WsStatusEnum.SUCCESS
                                LogUtils.i("WebSocketService onMessage -> status:${mStatus} client_id:${clientId}")
                            }
                        }catch (e: Exception) {
                            LogUtils.e("WebSocketService onMessage Exception -> ${e.message}")
                            LogUtils.e(e)
                        }
                    }
                }
            }catch (e: Exception) {
                LogUtils.e("WebSocketService onMessage Exception -> ${e.message}")
                LogUtils.e(e)
            }
        }
    }

    companion object {
        /**
         * Iteration works on a snapshot, so adding or removing a listener during dispatch does not
         * break the loop.
         */
        private val mListenerList = CopyOnWriteArrayList<MessageListener>()

        /**
         * Shared by all instances; cleared on DISCONNECT and in onDestroy.
         */
        var clientId: String? = null
        /**
         * 启动WebSocket的Service
         */
        fun start(context: Context, from: String) {
            try {
                LogUtils.i("WebSocketService start from:$from")
                val intent = Intent(context, WebSocketService::class.java)
                // "from" is only logged; onStartCommand does not read it.
                intent.putExtra("from", from)
                context.startService(intent)
            }catch (e: Exception){
                LogUtils.e(e)
            }
        }

        /**
         * 添加监听
         */
        fun addListener(listener: MessageListener){
            // Duplicates are not checked, so a listener added twice gets each element twice.
            mListenerList.add(listener)
        }

        /**
         * 移除监听
         */
        fun removeListener(listener: MessageListener){
            // Removes only the first matching entry.
            mListenerList.remove(listener)
        }
    }
}
