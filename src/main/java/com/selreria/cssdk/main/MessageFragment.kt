/*
 * Chat screen fragment that acts as the ChatView for a Presenter. onViewCreated wires the input
 * bar, emoji grid and media pickers, hands itself and the share info to the presenter, then calls
 * init. The presenter answers through the ChatView overrides, and each one defers its work through
 * ui() so it runs on the main thread only while a view exists. Those overrides are the only code
 * that adds or removes entries of messages, which the inner MessageAdapter reads for its rows and
 * view types. Visitor actions such as send, resend, picks and typing flow the other way as
 * presenter calls.
 */
package com.selreria.cssdk.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.selreria.cssdk.R
import com.selreria.cssdk.image.ImageLoader
import com.selreria.cssdk.message.MessageEntity
import com.selreria.cssdk.message.MessageStatus
import com.selreria.cssdk.message.MessageType
import com.selreria.cssdk.message.ShareInfo
import com.selreria.cssdk.message.StyleInfo
import com.selreria.cssdk.message.UserInfo
import com.selreria.cssdk.ui.CustomRefreshHeader
import com.selreria.cssdk.ui.MessageStateView
import com.selreria.cssdk.ui.PageStateView
import com.selreria.cssdk.util.EmojiManager

/**
 * The chat screen: shows the conversation the Presenter loads and sends what the visitor types,
 * picks or taps. Presenter calls arrive on its worker threads, so every view change is posted to
 * the main thread.
 */
class MessageFragment : Fragment(), ChatView {

    /**
     * Created with the fragment, so it outlives a destroyed view; each new view calls setView and
     * init on it again.
     */
    private val presenter = Presenter()
    /**
     * Backs ui(); its pending posts are dropped in onDestroyView.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The adapter's data; read and changed only on the main thread, inside ui() blocks, adapter
     * binding or click listeners.
     */
    private val messages = mutableListOf<MessageEntity>()
    private val adapter = MessageAdapter()
    /**
     * Application context kept from onAttach so getContext() has a fallback when the fragment has
     * no host context.
     */
    private var appContext: Context? = null

    private lateinit var pageStateView: PageStateView
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var rvMessage: RecyclerView
    private lateinit var tvTips: TextView
    private lateinit var etContent: EditText
    private lateinit var btnSend: Button

    override fun onAttach(context: Context) {
        super.onAttach(context)
        appContext = context.applicationContext
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.cssdk_fragment_message, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Initialized before the adapter is attached, so no row binds an avatar or media before
        // ImageLoader is ready.
        ImageLoader.init(requireContext())
        pageStateView = view.findViewById(R.id.pageStateView)
        refreshLayout = view.findViewById(R.id.refreshLayout)
        rvMessage = view.findViewById(R.id.rvMessage)
        tvTips = view.findViewById(R.id.tvTips)
        etContent = view.findViewById(R.id.etContent)
        btnSend = view.findViewById(R.id.btnSend)

        refreshLayout.setRefreshHeader(CustomRefreshHeader(requireContext()))
        refreshLayout.setEnableLoadMore(false)
        // Pulling down asks the presenter for a history page; the spinner runs until the presenter
        // calls finishRefresh.
        refreshLayout.setOnRefreshListener { presenter.loadHistoryPage() }
        rvMessage.layoutManager = LinearLayoutManager(requireContext())
        rvMessage.adapter = adapter

        val rvEmoji = view.findViewById<RecyclerView>(R.id.rvEmoji)
        val density = resources.displayMetrics.density
        // Both values are scaled from dp to pixels for this screen; on density 3.0 they become 120
        // and 18.
        val emojiAdapter = EmojiAdapter(40 * density, 6 * density)
        emojiAdapter.setOnItemClickListener(object : EmojiAdapter.OnEmojiClickListener {
            override fun onItemClick(userInfo: UserInfo) {
                // An item without a name does nothing when tapped.
                val code = userInfo.name ?: return
                // selectionStart is -1 when the field has no cursor; coercing it makes the emoji
                // go in at position 0.
                val start = etContent.selectionStart.coerceAtLeast(0)
                etContent.text.insert(start, EmojiManager.replaceEmoji(code, requireContext()))
            }
        })
        // Seven emoji per row.
        rvEmoji.layoutManager = GridLayoutManager(requireContext(), 7)
        rvEmoji.adapter = emojiAdapter
        view.findViewById<View>(R.id.btnEmoji).setOnClickListener {
            // Each tap flips the emoji grid between shown and gone.
            rvEmoji.visibility = if (rvEmoji.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        view.findViewById<View>(R.id.btnPicture).setOnClickListener {
            // The picked item comes back through onActivityResult under REQUEST_IMAGE.
            startActivityForResult(Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_IMAGE)
        }
        view.findViewById<View>(R.id.btnVideo).setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_PICK).setType("video/*"), REQUEST_VIDEO)
        }
        btnSend.setOnClickListener {
            // The text is passed as is, even when empty; the field is cleared right after.
            presenter.sendText(requireContext(), etContent.text.toString())
            // setText("") fires the TextWatcher below, so every send is followed by
            // sendCustomEvent("").
            etContent.setText("")
        }
        etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Every edit is reported with the full current text; a null Editable is sent as
                // "".
                presenter.sendCustomEvent(s?.toString() ?: "")
            }
        })
        // Without style arguments the send button keeps its layout look.
        arguments?.getParcelable<StyleInfo>(ARG_STYLE_INFO)?.let { style ->
            style.textColor?.let { btnSend.setTextColor(it) }
            // The single padding value is applied to all four sides.
            style.padding?.let { btnSend.setPadding(it, it, it, it) }
        }
        pageStateView.setOnListener(object : PageStateView.OnRetryListener {
            override fun onRetry() {
                // Retry reruns the whole init, not just the failed step.
                presenter.init()
            }
        })

        // The view and share info are handed over before init starts the presenter's work.
        presenter.setView(this)
        presenter.setShareInfo(arguments?.getParcelable(ARG_SHARE_INFO))
        presenter.init()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result without a URI, as from a cancelled picker, is ignored.
        val uri = data?.data ?: return
        when (requestCode) {
            REQUEST_IMAGE -> presenter.handleImageResult(requireContext(), uri)
            // Video results pass the whole Intent rather than just its URI.
            REQUEST_VIDEO -> presenter.handleVideoResult(requireContext(), data)
        }
    }

    override fun onDestroyView() {
        // Disconnects first, then drops queued ui() posts so none of them touches the views being
        // torn down.
        presenter.disconnect()
        mainHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    private fun ui(block: () -> Unit) {
        mainHandler.post {
            // Blocks that were posted before the view was destroyed but run afterwards are skipped
            // here.
            if (view != null) block()
        }
    }

    /**
     * Position of the first entry whose messageType equals cid; a null cid matches nothing and
     * gives -1, which every caller treats as no-op.
     */
    private fun indexOfCid(cid: Int?): Int = messages.indexOfFirst { cid != null && it.messageType == cid }

    override fun addData(msg: MessageEntity?) = ui {
        if (msg != null) {
            messages.add(msg)
            // Notified after the add, so the new row's position is the last index.
            adapter.notifyItemInserted(messages.size - 1)
        }
    }

    override fun addData(index: Int, msgList: MutableList<MessageEntity>?) = ui {
        if (!msgList.isNullOrEmpty()) {
            // index must lie in 0..messages.size or addAll throws; a null or empty list changes
            // nothing.
            messages.addAll(index, msgList)
            adapter.notifyItemRangeInserted(index, msgList.size)
        }
    }

    override fun addDataAndScrollEnd(msgList: MutableList<MessageEntity>?) = ui {
        if (!msgList.isNullOrEmpty()) {
            messages.addAll(msgList)
            // Start of the new range: with 10 rows and 3 added, size is 13, the range starts at 10
            // and the list scrolls to 12.
            adapter.notifyItemRangeInserted(messages.size - msgList.size, msgList.size)
            rvMessage.scrollToPosition(messages.size - 1)
        }
    }

    override fun addDataAndScrollEnd(msg: MessageEntity?) = ui {
        if (msg != null) {
            messages.add(msg)
            adapter.notifyItemInserted(messages.size - 1)
            rvMessage.scrollToPosition(messages.size - 1)
        }
    }

    override fun updateItemState(cid: Int?, state: MessageStatus?) = ui {
        val index = indexOfCid(cid)
        if (index >= 0) {
            // A null state sets status to null, which hides the row's state view on rebind.
            messages[index].status = state?.value
            adapter.notifyItemChanged(index)
        }
    }

    override fun updateItemsState(msgList: MutableList<MessageEntity>?) = ui {
        msgList?.forEach { msg ->
            val index = messages.indexOfFirst { it === msg }
            if (index >= 0) adapter.notifyItemChanged(index)
        }
    }

    override fun removeMsg(cid: Int?) = ui {
        val index = indexOfCid(cid)
        if (index >= 0) {
            // Removed and notified at the same index so adapter positions stay in step.
            messages.removeAt(index)
            adapter.notifyItemRemoved(index)
        }
    }

    override fun clear() = ui {
        messages.clear()
        // A full reset; no item animations.
        adapter.notifyDataSetChanged()
    }

    override fun finishRefresh() = ui { refreshLayout.finishRefresh() }

    override fun refreshEnable(enable: Boolean) = ui { refreshLayout.setEnableRefresh(enable) }

    override fun enableInput(enable: Boolean) = ui {
        etContent.isEnabled = enable
        btnSend.isEnabled = enable
    }

    /**
     * Uses the overridden getContext(), so the toast still shows after the fragment lost its host
     * context.
     */
    override fun showToast(msg: String?) = ui { Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show() }

    override fun showToast(msgId: Int) = ui { Toast.makeText(getContext(), msgId, Toast.LENGTH_SHORT).show() }

    override fun showTips(tips: String?) = ui {
        tvTips.text = tips
        tvTips.visibility = View.VISIBLE
    }

    override fun hideTips() = ui { tvTips.visibility = View.GONE }

    /**
     * Returns the host context while attached, otherwise the application context from onAttach;
     * the !! throws only if onAttach never ran.
     */
    override fun getContext(): Context = super.getContext() ?: appContext!!

    /**
     * Answered at once rather than through ui(), unlike the view-changing methods.
     */
    override fun getFAQColor(): Int = ContextCompat.getColor(getContext(), R.color.colorFontHighlight)

    override fun getStr(resId: Int): String = getContext().getString(resId)

    override fun showLoading() = ui {
        pageStateView.visibility = View.VISIBLE
        pageStateView.showLoading()
    }

    override fun showError(msg: String?) = ui {
        pageStateView.visibility = View.VISIBLE
        pageStateView.showError(msg)
    }

    override fun showError() = ui {
        pageStateView.visibility = View.VISIBLE
        pageStateView.showConnectError()
    }

    override fun showContent() = ui { pageStateView.hide() }

    private inner class MessageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int = messages.size

        /**
         * The layout resource id doubles as the view type and is inflated directly in
         * onCreateViewHolder.
         */
        override fun getItemViewType(position: Int): Int {
            val msg = messages[position]
            return when {
                msg.contentType == MessageType.EXTRA.value -> R.layout.cssdk_item_message_extra
                // Messages whose thumbUrl is "to_service" get the right-hand layout; all other
                // non-EXTRA messages go left.
                msg.thumbUrl == "to_service" -> R.layout.cssdk_item_message_right
                else -> R.layout.cssdk_item_message_left
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val msg = messages[position]
            val itemView = holder.itemView
            val tvContent = itemView.findViewById<TextView>(R.id.tvContent)
            // EXTRA rows show only their text; no avatar, media or state.
            if (msg.contentType == MessageType.EXTRA.value) {
                tvContent.text = msg.displayText
                return
            }
            val ivContent = itemView.findViewById<ImageView>(R.id.ivContent)
            val ivAvatar = itemView.findViewById<ImageView>(R.id.ivAvatar)
            val avatar = msg.extra
            if (!avatar.isNullOrEmpty()) {
                ImageLoader.loadCircle(itemView.context, avatar, ivAvatar, R.mipmap.belive_img_placeholder)
            } else {
                // Clears any load still pending from the holder's previous row before setting the
                // placeholder.
                ImageLoader.clear(itemView.context, ivAvatar)
                ivAvatar.setImageResource(R.mipmap.belive_img_placeholder)
            }
            val isMedia = msg.contentType == MessageType.IMAGE.value || msg.contentType == MessageType.VIDEO.value
            // Both visibilities are set on every bind because holders are reused across text and
            // media rows.
            tvContent.visibility = if (isMedia) View.GONE else View.VISIBLE
            ivContent.visibility = if (isMedia) View.VISIBLE else View.GONE
            if (isMedia) {
                // Video rows also load their content URL into the image view.
                ImageLoader.loadWithPlaceholder(itemView.context, msg.content, ivContent, R.mipmap.belive_img_placeholder)
                ivContent.setOnClickListener {
                    // Image taps open the picture preview, video taps the player, both with the
                    // message content.
                    if (msg.contentType == MessageType.IMAGE.value) {
                        PrePictureActivity.launch(requireActivity(), msg.content)
                    } else {
                        PlayerActivity.launch(requireContext(), msg.content)
                    }
                }
            } else if (msg.contentType == MessageType.FAQ.value) {
                tvContent.text = msg.displayText
                // FAQ text keeps its links clickable through LinkMovementMethod.
                tvContent.movementMethod = LinkMovementMethod.getInstance()
            } else {
                tvContent.text = EmojiManager.replaceEmoji(msg.displayText, itemView.context)
                // Reset so a reused holder that showed a FAQ row stops handling link taps.
                tvContent.movementMethod = null
            }
            // Layouts without a state view stop here.
            val stateView = itemView.findViewById<MessageStateView>(R.id.stateView) ?: return
            // A null status hides the indicator; any value keeps it visible.
            stateView.visibility = if (msg.status == null) View.GONE else View.VISIBLE
            when (msg.status) {
                MessageStatus.SENDING.value -> stateView.showLoadingState()
                MessageStatus.SENT.value -> stateView.showSentState()
                MessageStatus.MARK_READ.value -> stateView.showReadState()
                MessageStatus.ERROR.value -> stateView.showErrorState()
            }
            // Tapping the indicator marks the message as sending, redraws it and asks the
            // presenter to resend the same object.
            stateView.setOnStateClickListener {
                msg.status = MessageStatus.SENDING.value
                // Uses the holder's current position, which moves when rows are inserted above it
                // after binding.
                notifyItemChanged(holder.bindingAdapterPosition)
                presenter.resendMessage(requireContext(), msg)
            }
        }
    }

    companion object {
        private const val ARG_STYLE_INFO = "arg_style_info"
        private const val ARG_SHARE_INFO = "arg_share_info"
        /**
         * These codes tell the image and video picks apart in onActivityResult.
         */
        private const val REQUEST_IMAGE = 1001
        private const val REQUEST_VIDEO = 1002

        /**
         * Either argument may be null; onViewCreated reads both and skips styling or passes a null
         * share info.
         */
        fun newInstance(styleInfo: StyleInfo?, shareInfo: ShareInfo?): Fragment {
            val fragment = MessageFragment()
            fragment.arguments = Bundle().apply {
                putParcelable(ARG_STYLE_INFO, styleInfo)
                putParcelable(ARG_SHARE_INFO, shareInfo)
            }
            return fragment
        }
    }
}
