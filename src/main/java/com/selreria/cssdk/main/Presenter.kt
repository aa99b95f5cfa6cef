/*
 * Drives a customer-service chat screen. It logs in to get a ChatConfig, opens a Pusher channel
 * for live events, pages history from a local Room store or the server, and sends text and media
 * while keeping the ChatView in step. A successful login leads to the socket connection, the
 * online-status tips, the first history page and then a one-time FAQ card. Before a send, csConfig
 * is checked: when no agent session is known, initSession runs first, and the cu_notice, getswitch
 * and chat_ended events set or clear that session. Outgoing messages get a temporary non-positive
 * key, take the server's id on success, and wait in pendingReceivedMessages until a typing or
 * my-event event marks them read.
 */
package com.selreria.cssdk.main

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import androidx.room.Room
import com.selreria.cssdk.R
import com.selreria.cssdk.SdkConfig
import com.selreria.cssdk.db.AppDatabase
import com.selreria.cssdk.db.MessageDao
import com.selreria.cssdk.json.GsonProvider
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.pusher.client.Pusher
import com.pusher.client.PusherOptions
import com.pusher.client.channel.PusherEvent
import com.pusher.client.channel.SubscriptionEventListener
import com.pusher.client.connection.ConnectionEventListener
import com.pusher.client.connection.ConnectionStateChange
import retrofit2.Call
import com.selreria.cssdk.message.ChatConfig
import com.selreria.cssdk.message.ContactInfo
import com.selreria.cssdk.message.CsInfo
import com.selreria.cssdk.message.MessageEntity
import com.selreria.cssdk.message.MessageStatus
import com.selreria.cssdk.message.MessageType
import com.selreria.cssdk.message.PagedResult
import com.selreria.cssdk.message.ResultCode
import com.selreria.cssdk.message.ResultHolder
import com.selreria.cssdk.message.ShareInfo
import com.selreria.cssdk.network.ApiCallback
import com.selreria.cssdk.network.ApiClient
import com.selreria.cssdk.util.DateFormatter
import com.selreria.cssdk.util.UriPathResolver
import com.alberio.apm.agent.impl.instrumentation.cub.WsActionMonitor
import com.alberio.muf.plugin.ModuleAnnotation
import java.util.Collections
import java.util.concurrent.Executors
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Call setView, and setShareInfo if needed, before init: init takes the Room context from the
 * view, and the login reads shareInfo. Call disconnect when the screen is done, so the channel is
 * unsubscribed and the socket closed.
 */
@ModuleAnnotation("67e0c7b86481d9e07ce27385ad6b6ef137ff9929")
class Presenter {
    /**
     * Its title serves both as the login session id and as the search text that sends
     * loadHistoryPage to the local database. Its link and summary are sent with the login.
     */
    private var shareInfo: ShareInfo? = null
    private var view: ChatView? = null
    /**
     * Page number passed to the local findMessages search. It only advances when that search
     * returns rows, never on the server path.
     */
    private var historyPage = 1
    /**
     * Set once the first FAQ request finishes, on success or failure, so fetchFaqList does not
     * request the card again after a response.
     */
    private var faqLoaded = false
    /**
     * Cursor handed to getMessages. After each page it takes the messageType of the first item,
     * and it steps down by one when a local search comes back empty.
     */
    private var historyCursor = 0
    /**
     * Login result, null until fetchSessionInfo succeeds. The history, FAQ, media and
     * session-check paths return early while it is null.
     */
    private var chatConfig: ChatConfig? = null
    private var wsClient: Pusher? = null
    /**
     * Built lazily by init from the view's context. While it is null, msgDao is null too, and
     * every database call made through msgDao?. is skipped.
     */
    private var db: AppDatabase? = null
    private var msgDao: MessageDao? = null

    /**
     * Current agent session. Null means none is known, so sendText and the media handlers go
     * through checkHealthFirst. cu_notice and getswitch set it; chat_ended clears it.
     */
    private var csConfig: CsInfo? = null

    // Socket event names
    private val SUBSCRIPTION_SUCCEEDED = "pusher:subscription_succeeded"
    private val EVENT_TYPING = "typing"
    private val EVENT_CUSTOM = "my-event"
    private val EVENT_REVOKE_MESSAGE = "revoke-message"
    private val EVENT_CHAT_START = "first_word"
    private val EVENT_PING = "cu_notice"
    private val EVENT_SWITCH_CS = "getswitch"
    private val EVENT_END_CHAT = "chat_ended"

    private val repository = ChatRepository()
    /**
     * Set by connectChannel to cu plus the channel id, so that disconnect unsubscribes the same
     * channel.
     */
    private var channelName: String = ""

    /**
     * Serializes the building of outgoing messages. In checkHealthFirst, the welcome task is
     * queued after the send task, so the welcome row is added after the user's own message row.
     */
    private val singleThreadExecutor = Executors.newSingleThreadExecutor()
    /**
     * Runs incoming my-event messages one at a time, in the order they arrive, on a thread other
     * than the socket callback.
     */
    private val socketThreadExecutor = Executors.newSingleThreadExecutor()
    /**
     * Sent messages waiting to be marked read. It is written from network callbacks and
     * coroutines, so it is a synchronized list, and any iteration over it must hold its lock.
     */
    private val pendingReceivedMessages: MutableList<MessageEntity> = Collections.synchronizedList(mutableListOf())
    /**
     * Fallback status text, used when there is no view to resolve the string resource.
     */
    private val noCsOnlineText = "没有客服在线"
    /**
     * Gate for loadHistoryPage, taken from the server's finished flag after each network page.
     * Once it is false, further calls return at once.
     */
    private var loadMoreEnabled = true
    /**
     * Chooses where the next page comes from: true tries the local search first, false goes
     * straight to the server. It turns false when a local search finds nothing.
     */
    private var canLoadMore = true

    fun getView(): ChatView? {
        return view
    }

    fun setView(view: ChatView) {
        this.view = view
    }

    fun setShareInfo(shareInfo: ShareInfo?) {
        this.shareInfo = shareInfo
    }

    /**
     * Reads the message member of an event payload into a MessageEntity. Any exception while
     * parsing is logged, and an empty MessageEntity is returned in its place.
     */
    private fun parseMessageData(event: JsonObject): MessageEntity {
        try {
            val json = event.get("message")
            return GsonProvider.gson.fromJson(json, MessageEntity::class.java)
        } catch (e: Exception) {
            Log.e("ChatSdk", e.message, e)
        }
        return MessageEntity()
    }

    /**
     * init conversation
     */
    fun init() {
        // The database is built only once. If the view or its context is missing, db and msgDao
        // stay null, and the next init call tries again.
        if (null == db) {
            val context = view?.getContext()
            db = if (null == context) null else Room.databaseBuilder(context, AppDatabase::class.java, "chatsdk_db").build()
            msgDao = if (null == db) null else db!!.messageDao()
        }
        view?.showLoading()
        view?.clear()

        // The first list row is an EXTRA row holding the current time. History pages are later
        // inserted at index 0, above this row.
        val extraMessage = MessageEntity()
        extraMessage.contentType = MessageType.EXTRA.value
        extraMessage.content = DateFormatter.formatTime(System.currentTimeMillis())
        view?.addData(extraMessage)
        // Everything else (socket, history and FAQ) follows from the login callback.
        fetchSessionInfo()
    }

    /**
     * Uses the channel name from connectChannel. Before a connection is made, both calls are
     * skipped because wsClient is null.
     */
    fun disconnect() {
        wsClient?.unsubscribe(channelName)
        wsClient?.disconnect()
    }

    /**
     * Single handler bound to every channel event. The payload is parsed as a JSON object first,
     * then the event name picks the branch; names not listed here have no effect beyond the log
     * line.
     */
    private fun handleEvent(event: PusherEvent) {
        val channelName = event.channelName
        val eventName = event.eventName
        val userId = event.userId
        val data = event.data
        Log.d("ChatSdk", "channel_name: $channelName event_name: $eventName event_user_id: $userId event_data: $data")
        val jsonObject = JsonParser.parseString(data)
        val dataJsonObject = jsonObject.asJsonObject
        when (event.eventName) {
            SUBSCRIPTION_SUCCEEDED -> {
            }
            // Non-empty content is shown as a tip and empty content hides the tip. In both cases,
            // pending sent messages are marked read.
            EVENT_TYPING -> {
                val messageData = parseMessageData(dataJsonObject)
                if (!messageData.content.isNullOrEmpty()) {
                    view?.showTips(messageData.content)
                } else {
                    view?.hideTips()
                }
                markPendingAsRead()
            }
            // Marking read happens on the calling thread before the new message is queued, so
            // updateItemsState is called before the incoming row is added.
            EVENT_CUSTOM -> {
                markPendingAsRead()
                socketThreadExecutor.execute {
                    view?.hideTips()
                    val entity = parseMessageData(dataJsonObject)
                    view?.addDataAndScrollEnd(entity)
                    // The insert runs in a coroutine, after the row is already in the view.
                    GlobalScope.launch {
                        msgDao?.insertArray(entity)
                    }
                }
            }
            EVENT_REVOKE_MESSAGE -> {
                // cid is read as an Int and used as the key for removal from both the view and the
                // database.
                val cidElement = dataJsonObject.get("cid")
                val messageId = cidElement.asInt
                view?.removeMsg(messageId)
                GlobalScope.launch {
                    msgDao?.deleteMessage(messageId)
                }
            }
            EVENT_CHAT_START -> {
                val msg = parseMessageData(dataJsonObject)
                // to_visiter marks the row as coming from the service side, as with FAQ answers
                // and welcome messages; to_service marks the user's own rows.
                msg.thumbUrl = "to_visiter"
                view?.addDataAndScrollEnd(msg)
            }
            // An agent notice clears tips, enables input and stores the agent info, so later sends
            // skip checkHealthFirst.
            EVENT_PING -> {
                showStatusTips(true)
                val json = dataJsonObject.get("message")
                csConfig = GsonProvider.gson.fromJson(json, CsInfo::class.java)
            }
            // Replaces the agent and posts a notice made of the switching text, a space and the
            // new name. For example, a name of Agent2 gives the switching string followed by "
            // Agent2".
            EVENT_SWITCH_CS -> {
                val json = dataJsonObject.get("message")
                val newCsInfo = GsonProvider.gson.fromJson(json, CsInfo::class.java)
                csConfig = newCsInfo
                view?.let { chatView ->
                    val message = MessageEntity()
                    message.extra = csConfig?.extra
                    message.content = chatView.getStr(R.string.switching_other_cs) + " " + newCsInfo?.name
                    message.thumbUrl = "to_visiter"
                    chatView.addDataAndScrollEnd(message)
                }
            }
            // Clearing csConfig makes the next send run checkHealthFirst again. The end notice is
            // forced to the EXTRA content type.
            EVENT_END_CHAT -> {
                csConfig = null
                val message = parseMessageData(dataJsonObject)
                message.contentType = MessageType.EXTRA.value
                view?.hideTips()
                view?.addDataAndScrollEnd(message)
            }
        }
    }

    /**
     * Moves every pending sent message to MARK_READ. The items are copied and the list is cleared
     * under its lock; the view and database updates then run outside the lock. The size check sits
     * outside the lock and only serves to skip the empty case.
     */
    private fun markPendingAsRead() {
        if (pendingReceivedMessages.size > 0) {
            val messages = mutableListOf<MessageEntity>()
            synchronized(pendingReceivedMessages) {
                for (item in pendingReceivedMessages) {
                    item.status = MessageStatus.MARK_READ.value
                    messages.add(item)
                }
                pendingReceivedMessages.clear()
            }
            view?.updateItemsState(messages)
            GlobalScope.launch {
                // Despite its name, deleteAll deletes no rows: it moves every stored message from
                // sent (local_state 1) to read (local_state 2).
                msgDao?.deleteAll()
            }
        }
    }

    /**
     * Loads one page of history. If a search title is set and canLoadMore is still true, the local
     * database is searched first. With no title, or once the local search has run dry, the server
     * is asked through loadHistory. Every branch ends in fetchFaqList.
     */
    fun loadHistoryPage() {
        if (!loadMoreEnabled) return
        // Captured before the coroutine, so the page advance uses the page number this call
        // searched with.
        val currentPage = historyPage
        val callback = object : ApiCallback<ResultHolder<PagedResult<MessageEntity>>>() {
            override fun onSuccess(call: Call<ResultHolder<PagedResult<MessageEntity>>>, response: ResultHolder<PagedResult<MessageEntity>>) {
                view?.finishRefresh()
                if (response.code == ResultCode.SUCCESS.code) {
                    val data = response.data
                    if (null != data) {
                        if (null != data.items && data.items.isNotEmpty()) {
                            // save data
                            val items = data.items
                            // Items are stored before the time header is put at index 0, so the
                            // header row never reaches the database. For example, [m1, m2] becomes
                            // [time of m1, m1, m2], which is placed above the existing rows.
                            GlobalScope.launch {
                                msgDao?.insertAll(items)
                                val timeVal = items[0].timestamp
                                val timeMessage = MessageEntity()
                                timeMessage.content = DateFormatter.formatTime(timeVal)
                                timeMessage.contentType = MessageType.EXTRA.value
                                items.add(0, timeMessage)
                                view?.addData(0, items)
                            }
                        }
                        // A null finished flag counts as false. That disables pull-to-refresh and
                        // makes later loadHistoryPage calls return at once.
                        loadMoreEnabled = data.finished ?: false
                        view?.refreshEnable(loadMoreEnabled)
                        // The cursor is taken from rawItems, not items. It keeps its value when
                        // rawItems is empty or its first messageType is null.
                        historyCursor = if (data.rawItems.isNullOrEmpty()) {
                            historyCursor
                        } else {
                            data.rawItems?.get(0)?.messageType ?: historyCursor
                        }
                    }
                } else {
                    // A non-success code only shows the server message; the cursor and
                    // loadMoreEnabled are left as they were.
                    response.message?.let {
                        view?.showToast(it)
                    }
                }
                // The FAQ is requested after the history callback on success, on failure and on
                // the local path, so the card is appended after the first page has been handled.
                fetchFaqList()
            }

            override fun onFailure(call: Call<ResultHolder<PagedResult<MessageEntity>>>?, throwable: Throwable) {
                view?.finishRefresh()
                fetchFaqList()
            }
        }
        GlobalScope.launch {
            val search = shareInfo?.title
            if (!canLoadMore) {
                loadHistory(callback)
            } else if (null == search || search.isEmpty()) {
                loadHistory(callback)
            } else {
                // Searches stored messages for the share title at the current local page.
                val history: MutableList<MessageEntity>? = msgDao?.findMessages(historyPage, search)
                if (!history.isNullOrEmpty()) {
                    // reverse order
                    history.reverse()
                    view?.finishRefresh()
                    historyPage = currentPage + 1
                    historyCursor = history[0].messageType ?: historyCursor
                    canLoadMore = true
                    val timeVal = history[0].timestamp
                    val timeMessage = MessageEntity()
                    timeMessage.content = DateFormatter.formatTime(timeVal)
                    timeMessage.contentType = MessageType.EXTRA.value
                    history.add(0, timeMessage)
                    view?.addData(0, history)
                    // Stored messages still in SENT state join the pending list, so the next
                    // typing or my-event event marks them read.
                    for (item in history) {
                        if (item.status == MessageStatus.SENT.value) {
                            pendingReceivedMessages.add(item)
                        }
                    }
                    fetchFaqList()
                } else {
                    // An empty local result ends local paging. The cursor steps back by one (0
                    // becomes -1, for example), and this page and later ones come from the server.
                    historyCursor = historyCursor.minus(1)
                    canLoadMore = false
                    loadHistory(callback)
                }
            }

        }
    }

    /**
     * Builds the Pusher client from the login config, connects, then subscribes to the channel and
     * binds each known event name to handleEvent. A port whose portName contains wsPort is used as
     * a plain ws port with TLS off; any other port is used as a TLS port. With no port,
     * PusherOptions keeps its defaults. Connection state changes and errors are only logged.
     */
    private fun connectChannel(chatConfig: ChatConfig) {
        val wsOptions = PusherOptions()
        wsOptions.setHost(chatConfig.host)
        val port = chatConfig.port
        if (null != port) {
            if (chatConfig.portName.contains("wsPort")) {
                wsOptions.setUseTLS(false)
                wsOptions.setWsPort(port)
            } else {
                wsOptions.setUseTLS(true)
                wsOptions.setWssPort(port)
            }
        }
        wsClient = Pusher(chatConfig.appKey, wsOptions)
        wsClient?.connect(object : ConnectionEventListener {
            override fun onConnectionStateChange(change: ConnectionStateChange?) {
                Log.d("ChatSdk", "ConnectionStateChange: currentState = ${change?.currentState?.name} previousState = ${change?.previousState?.name}")
            }

            override fun onError(message: String?, code: String?, e: Exception?) {
                Log.e("ChatSdk", message, e)
            }
        })
        channelName = "cu${chatConfig.channelId}"
        val channel = wsClient?.subscribe(channelName)
        // SUBSCRIPTION_SUCCEEDED is bound too, but handleEvent does nothing for it beyond logging.
        channel?.bind(SUBSCRIPTION_SUCCEEDED, object : SubscriptionEventListener {
            override fun onEvent(event: PusherEvent) {
                handleEvent(event)
            }
        })
        channel?.bind(EVENT_TYPING, object : SubscriptionEventListener {
            override fun onEvent(event: PusherEvent) {
                handleEvent(event)
            }
        })
        channel?.bind(EVENT_CUSTOM, object : SubscriptionEventListener {
            override fun onEvent(event: PusherEvent) {
                handleEvent(event)
            }
        })
        channel?.bind(EVENT_REVOKE_MESSAGE, object : SubscriptionEventListener {
            override fun onEvent(event: PusherEvent) {
                handleEvent(event)
            }
        })
        channel?.bind(EVENT_CHAT_START, object : SubscriptionEventListener {
            override fun onEvent(event: PusherEvent) {
                handleEvent(event)
            }
        })
        channel?.bind(EVENT_PING, object : SubscriptionEventListener {
            override fun onEvent(event: PusherEvent) {
                handleEvent(event)
            }
        })
        channel?.bind(EVENT_SWITCH_CS, object : SubscriptionEventListener {
            override fun onEvent(event: PusherEvent) {
                handleEvent(event)
            }
        })
        channel?.bind(EVENT_END_CHAT, object : SubscriptionEventListener {
            override fun onEvent(event: PusherEvent) {
                handleEvent(event)
            }
        })
    }

    /**
     * Builds one FAQ card: a title line, then one coloured, clickable, numbered line for each
     * contact whose phone is non-null, with phone as the question and email as the answer. With
     * phones A and B the text is the title, a newline, "1.A;", a newline, then "2.B;". A skipped
     * contact still uses up its number, because the number comes from the list position.
     */
    private fun handleFAQ(contacts: List<ContactInfo>?) {
        if (null != contacts && contacts.size > 0) {
            val title = view?.getStr(R.string.tips_faq_title) + '\n'
            val sp = SpannableStringBuilder(title)
            for (i in contacts.indices) {
                val contact = contacts[i]
                val question = contact.phone
                if (null != question) {
                    val index = i + 1
                    // The last entry gets no trailing newline.
                    val name = "$index.$question;${if (i == contacts.size - 1) "" else "\n"}"
                    val spannableString = SpannableString(name)
                    val lastIndex = spannableString.length
                    spannableString.setSpan(
                        ForegroundColorSpan(
                            view?.getFAQColor() ?: Color.BLUE
                        ), 0, lastIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    // Clicking a question adds it as a user row and its answer as an agent row, in
                    // the view only; nothing is sent or saved. Entries with an empty answer do
                    // nothing when clicked.
                    spannableString.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            WsActionMonitor.onClickEventEnter(this, "com.selreria.cssdk.main.Presenter\$handleFAQ\$\$inlined\$run\$lambda\$1", widget)
                            val answer = contact.email
                            if (!answer.isNullOrEmpty()) {
                                val userMsg = MessageEntity()
                                userMsg.thumbUrl = "to_service"
                                userMsg.content = question
                                userMsg.extra = chatConfig?.visitorExtra
                                val csMsg = MessageEntity()
                                csMsg.thumbUrl = "to_visiter"
                                csMsg.content = answer
                                csMsg.extra = csConfig?.extra
                                view?.addDataAndScrollEnd(mutableListOf(userMsg, csMsg))
                            }
                            WsActionMonitor.onClickEventExit(this)
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            // No super call, so no link style is applied to the text
                        }
                    }, 0, lastIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    sp.append(spannableString)
                }
            }

            if (sp.isNotEmpty()) {
                val msg = MessageEntity()
                msg.extra = csConfig?.extra
                msg.displayText = sp
                msg.contentType = MessageType.FAQ.value
                msg.thumbUrl = "to_visiter"
                view?.addDataAndScrollEnd(msg)
            }
        }
    }

    /**
     * Needs a login config. A success or a failure sets faqLoaded, so a failed request is not
     * retried.
     */
    private fun fetchFaqList() {
        if (!faqLoaded && chatConfig != null) {
            val config = chatConfig!!
            repository.getServiceList(config, object : ApiCallback<ResultHolder<List<ContactInfo>>>() {
                override fun onSuccess(call: Call<ResultHolder<List<ContactInfo>>>, response: ResultHolder<List<ContactInfo>>) {
                    handleFAQ(response.data)
                    faqLoaded = true
                }

                override fun onFailure(call: Call<ResultHolder<List<ContactInfo>>>?, throwable: Throwable) {
                    faqLoaded = true
                }
            })
        }
    }

    /**
     * True means the agent side can be reached: tips are hidden and input is enabled. False shows
     * tips as the reason and disables input. The empty default for tips only fits the true case.
     */
    private fun showStatusTips(show: Boolean, tips: String = "") {
        if (show) {
            view?.hideTips()
            view?.enableInput(true)
        } else {
            view?.showTips(tips)
            view?.enableInput(false)
        }
    }

    /**
     * Dispatches by type. TEXT needs content and IMAGE or VIDEO needs a uri; any other type, or a
     * missing argument, sends nothing.
     */
    private fun sendMessage(context: Context, content: String?, messageType: MessageType, uri: Uri?) {
        when(messageType) {
            MessageType.TEXT -> {
                if (content != null) {
                    sendMessageInternal(content)
                }
            }
            MessageType.IMAGE,MessageType.VIDEO -> {
                if (uri != null) {
                    sendMediaMessage(context, messageType, uri)
                }
            }
            else -> {}
        }
    }

    private fun fetchSessionInfo() {
        // The share title, if present, is sent as the session id in place of SdkConfig.sessionId.
        repository.login(SdkConfig.appId, SdkConfig.appSecret, shareInfo?.title ?: SdkConfig.sessionId, shareInfo?.link ?: "", shareInfo?.summary ?: "", object : ApiCallback<ResultHolder<ChatConfig>>() {
            override fun onSuccess(call: Call<ResultHolder<ChatConfig>>, response: ResultHolder<ChatConfig>) {
                // A non-success code shows the server message, or connect_error when there is
                // none, and stops, leaving chatConfig unset.
                if (response.code != ResultCode.SUCCESS.code) {
                    view?.let { vw -> vw.showError(response.message?:vw.getStr(R.string.connect_error)) }
                    return
                }
                chatConfig = response.data
                // Only the first entries of serviceUrls and chatUrls are used. The service URL is
                // passed to ApiClient.getChatApiFor, and both are stored in SdkConfig.
                val backups = chatConfig?.serviceUrls
                if (!backups.isNullOrEmpty()) {
                    ApiClient.getChatApiFor(backups[0])
                    SdkConfig.serviceUrl = backups[0]
                }
                val socketBackups = chatConfig?.chatUrls
                if (!socketBackups.isNullOrEmpty()) {
                    SdkConfig.chatUrl = socketBackups[0]
                }
                val config = response.data
                if (config != null) {
                    connectChannel(config)
                    // An onlineState of 1 enables input; any other value disables input and shows
                    // the no-agent text.
                    showStatusTips(config.onlineState == 1,view?.getStr(R.string.no_cs_online) ?: noCsOnlineText)
                }
                loadHistoryPage()
                // The content is shown straight away, without waiting for the history request
                // started just above.
                view?.showContent()
            }

            override fun onFailure(call: Call<ResultHolder<ChatConfig>>?, throwable: Throwable) {
                view?.showError()
                Log.e("ChatSdk", throwable.message, throwable)
            }
        })
    }

    fun handleVideoResult(context: Context, data: Intent?) {
        // A null intent, or one without data, is ignored.
        if (data != null) {
            val uri = data.data
            if (uri != null) {
                if (csConfig == null) {
                    checkHealthFirst(context, null, MessageType.VIDEO, uri)
                } else {
                    sendMediaMessage(context, MessageType.VIDEO, uri)
                }
            }
        }
    }

    fun handleImageResult(context: Context, uri: Uri) {
        Log.d("ChatSdk", "result uri: $uri")
        if (csConfig == null) {
            checkHealthFirst(context, null, MessageType.IMAGE, uri)
        } else {
            sendMediaMessage(context, MessageType.IMAGE, uri)
        }
    }

    /**
     * Builds a SENDING media row on the single-thread executor, shows it and then uploads it. The
     * row's content is the uri string, which uploadMessage later parses back to find the file.
     */
    private fun sendMediaMessage(context: Context, messageType: MessageType, uri: Uri) {
        singleThreadExecutor.execute {
            val config = chatConfig
            if (config == null) {
                return@execute
            }
            val message = MessageEntity()
            // identityHashCode gives a temporary key, made non-positive (123456 becomes -123456,
            // for example). It identifies the row in updateItemState until the server id replaces
            // it.
            val localHash = System.identityHashCode(message)
            message.messageType = (if (localHash > 0) localHash * -1 else localHash)
            message.sender = config.senderId
            message.extra = config.visitorExtra
            csConfig?.let {
                message.sortOrder = it.csId
            }
            message.thumbUrl = "to_service"
            message.content = uri.toString()
            message.contentType = messageType.value
            message.status = MessageStatus.SENDING.value
            message.readState = 0

            view?.addDataAndScrollEnd(message)
            uploadMessage(context, message)
        }
    }

    fun sendText(context: Context, content: String?) {
        // Null or empty content shows a toast and stops. Without a known agent session, the text
        // goes through checkHealthFirst.
        if (content.isNullOrEmpty()) {
            view?.showToast(R.string.content_must_not_empty)
            return
        }
        if (csConfig == null) {
            checkHealthFirst(context, content, MessageType.TEXT, null)
        } else {
            sendMessageInternal(content ?: "")
        }
    }

    /**
     * Opens an agent session with initSession before the pending message is sent, then acts on the
     * result code. SUCCESS stores the agent and sends, WAIT sends and shows the server's tip,
     * NO_CUSTOMER_SERVICE_ONLINE drops the message and disables input, and other codes disable
     * input with the server message or "error". A network failure still sends.
     */
    private fun checkHealthFirst(
        context: Context,
        content: String?,
        messageType: MessageType,
        uri: Uri?
    ) {
        val config = chatConfig ?: return
        repository.initSession(config, object: ApiCallback<ResultHolder<JsonElement>>() {
            override fun onSuccess(
                call: Call<ResultHolder<JsonElement>>,
                response: ResultHolder<JsonElement>
            ) {
                when(response.code) {
                    ResultCode.SUCCESS.code -> {
                        showStatusTips(true)
                        // The session data becomes the agent info, so later sends skip this check.
                        csConfig = GsonProvider.gson.fromJson(response.data, CsInfo::class.java)
                        sendMessage(context, content, messageType, uri)
                        // Queued after sendMessage has queued its own work on the same executor,
                        // so the welcome row follows the user's message.
                        singleThreadExecutor.execute {
                            val currentCs = csConfig
                            if(currentCs != null) {
                                val welcome = currentCs.welcome
                                if (welcome != null && welcome.length > 0) {
                                    val welcomeMsg = MessageEntity()
                                    welcomeMsg.content = welcome
                                    welcomeMsg.thumbUrl = "to_visiter"
                                    welcomeMsg.extra = currentCs.extra
                                    welcomeMsg.sortOrder = currentCs.csId
                                    view?.addDataAndScrollEnd(welcomeMsg)
                                }
                            }
                        }
                    }
                    ResultCode.WAIT.code -> {
                        // The message is sent even while waiting, and the response message is
                        // shown as a tip.
                        sendMessage(context, content, messageType, uri)
                        response.message?.let {
                            view?.showTips(it)
                        }
                    }
                    ResultCode.NO_CUSTOMER_SERVICE_ONLINE.code -> {
                        showStatusTips(false, view?.getStr(R.string.no_cs_online) ?: noCsOnlineText)
                    }
                    else -> {
                        response.message?.let {
                            showStatusTips(false, it)
                        } ?: showStatusTips(false,"error")
                    }
                }

            }

            override fun onFailure(call: Call<ResultHolder<JsonElement>>?, throwable: Throwable) {
                Log.d("ChatSdk", throwable.message, throwable)
                sendMessage(context, content, messageType, uri)
            }
        })
    }

    /**
     * Adds a SENDING text row with a non-positive temporary key, built the same way as in
     * sendMediaMessage, then sends it. The row is added even without a login config, but the
     * request is only made when chatConfig is set.
     */
    private fun sendMessageInternal(content: String) {
        singleThreadExecutor.execute {
            val message = MessageEntity()
            message.content = content
            message.recipient = chatConfig?.recipientId
            message.sender = chatConfig?.senderId
            message.extra = chatConfig?.visitorExtra
            message.thumbUrl = "to_service"
            message.contentType = MessageType.TEXT.value
            message.status = MessageStatus.SENDING.value
            val localHash = System.identityHashCode(message)
            message.messageType = (if (localHash > 0) localHash * -1 else localHash)
            csConfig?.let {
                message.sortOrder = it.csId
            }
            view?.addDataAndScrollEnd(message)
            chatConfig?.let {
                // sortOrder carries the agent's csId when an agent is known, and it is passed with
                // the text.
                repository.sendMessage(message.content, message.sortOrder, it, MessageType.TEXT.value, object: ApiCallback<ResultHolder<String>>() {
                    override fun onSuccess(call: Call<ResultHolder<String>>, response: ResultHolder<String>) {
                        Log.d("ChatSdk", "send success")
                        // A null code is treated as an error, the same as a non-success code.
                        response.code?.let {code ->
                            if (code != ResultCode.SUCCESS.code) {
                                view?.updateItemState(message.messageType, MessageStatus.ERROR)
                                return
                            }

                            // On success the message joins the pending list, its key is swapped to
                            // the server id, it is saved as SENT with the current time, and the
                            // row is updated under the new key.
                            pendingReceivedMessages.add(message)
                            message.messageType = response.data?.toInt()
                            GlobalScope.launch {
                                message.status = MessageStatus.SENT.value
                                message.timestamp = System.currentTimeMillis()
                                msgDao?.insertArray(message)
                            }
                            view?.updateItemState(message.messageType, MessageStatus.SENT)

                        } ?: view?.updateItemState(message.messageType, MessageStatus.ERROR)
                    }

                    override fun onFailure(call: Call<ResultHolder<String>>?, throwable: Throwable) {
                        Log.e("ChatSdk", "send failure", throwable)
                        view?.updateItemState(message.messageType, MessageStatus.ERROR)
                    }
                })
            }
        }
    }

    /**
     * Resolves the file path from the uri kept in the message content and uploads it through
     * sendFileMessage. Does nothing until a login config exists.
     */
    private fun uploadMessage(
        context: Context,
        msg: MessageEntity
    ) {
        chatConfig?.let {
            val uri = Uri.parse(msg.content)
            val file = UriPathResolver.getPathFromUri(context, uri)
            val callback: ApiCallback<ResultHolder<String>> =
                object : ApiCallback<ResultHolder<String>>() {
                    private val retryDelayMillis: Long = 1000

                    override fun onSuccess(
                        call: Call<ResultHolder<String>>,
                        response: ResultHolder<String>
                    ) {
                        Log.d("ChatSdk", "upload ${msg.contentType} success")
                        response.code?.let {code ->
                            if (code != ResultCode.SUCCESS.code) {
                                view?.updateItemState(msg.messageType, MessageStatus.ERROR)
                                return
                            }

                            // Same success steps as for text, except that the view is updated
                            // before the message is saved.
                            pendingReceivedMessages.add(msg)
                            msg.messageType = response.data?.toInt()
                            view?.updateItemState(msg.messageType, MessageStatus.SENT)
                            GlobalScope.launch {
                                msg.status = MessageStatus.SENT.value
                                msg.timestamp = System.currentTimeMillis()
                                msgDao?.insertArray(msg)
                            }
                        } ?: view?.updateItemState(msg.messageType, MessageStatus.ERROR)
                    }

                    override fun onFailure(call: Call<ResultHolder<String>>?, throwable: Throwable) {
                        Log.e("ChatSdk", throwable.message, throwable)
                        view?.updateItemState(msg.messageType, MessageStatus.ERROR)
                    }
                }
            repository.sendFileMessage(context, it, msg, file, msg.contentType, callback)
        }
    }

    /**
     * Does nothing without both a login config and an agent id. No callback is passed, so the
     * result is not seen here.
     */
    fun sendCustomEvent(content: String) {
        val chatConfig = chatConfig ?: return
        val recipient = csConfig?.csId ?: return
        repository.sendTextMessage(content, chatConfig, recipient)
    }

    /**
     * Fetches the server page between the config's sender and recipient, starting from
     * historyCursor. Does nothing before login.
     */
    fun loadHistory(callback: ApiCallback<ResultHolder<PagedResult<MessageEntity>>>) {
        val config = chatConfig ?: return
        repository.getMessages(
            config.senderId,
            config.recipientId,
            historyCursor,
            callback
        )
    }

    /**
     * Text is sent again with its stored content and sortOrder. On success it joins the pending
     * list and its row becomes SENT under its current key, without being saved or given a new id.
     * Image and video go through uploadMessage again, which does swap the key and save, but only
     * with a non-null context. Other types do nothing.
     */
    fun resendMessage(context: Context?, msg: MessageEntity) {
        val config = chatConfig ?: return
        when {
            msg.contentType == MessageType.TEXT.value -> {
                repository.sendMessage(msg.content, msg.sortOrder, config, MessageType.TEXT.value, object : ApiCallback<ResultHolder<String>>() {
                    override fun onSuccess(call: Call<ResultHolder<String>>, response: ResultHolder<String>) {
                        Log.d("ChatSdk", "send success")
                        if (response.code != ResultCode.SUCCESS.code) {
                            view?.updateItemState(msg.messageType, MessageStatus.ERROR)
                            return
                        }
                        pendingReceivedMessages.add(msg)
                        view?.updateItemState(msg.messageType, MessageStatus.SENT)
                    }

                    override fun onFailure(call: Call<ResultHolder<String>>?, throwable: Throwable) {
                        Log.e("ChatSdk", "send failure", throwable)
                        view?.updateItemState(msg.messageType, MessageStatus.ERROR)
                    }
                })
            }
            (msg.contentType == MessageType.IMAGE.value || msg.contentType == MessageType.VIDEO.value) && context != null -> {
                uploadMessage(context, msg)
            }
        }
    }
}
