/*
 * Builds a top-up screen where the user picks a payment type from a horizontal list and then a
 * channel from a grid. The chosen channel decides which child form fragment fills the placeholder.
 * Clicks in both adapters write selectedType and selectedTunnel into TopupViewModel, and
 * initViewModel observes those values to swap the child fragment or clear it through emptyTunnel.
 * The toolbar shows the user's balance beside a refresh icon whose spin starts on a tap and stops
 * when UserLiveData delivers a new balance. On each resume the view model's order status check
 * runs, and handleCheckResult turns the returned code into a success, pending or failure dialog.
 */
package com.selreria.topup.feature.topup

import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.base.BaseVMFragment
import com.selreria.common.cache.ImageLoader
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.dialog.CommonDialog
import com.selreria.theme.ui.widgets.MarqueeTextView
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.selreria.topup.R
import com.selreria.topup.entity.TopUpTunnel
import com.selreria.topup.entity.TopupType
import com.selreria.topup.feature.topup.itemdelegate.TopupTunnelViewDelegate
import com.selreria.topup.feature.topup.itemdelegate.TopupTypeViewDelegate
import com.selreria.topup.router.TopupRouter
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("549b1bf71b6174d0f61913267aed2f294c403a87")
class TopupFragment : BaseVMFragment<TopupViewModel>() {

    /**
     * Holds the "arg_from" argument read in initView; it decides whether the back or the
     * customer-service icon is shown and whether a successful top-up closes the screen.
     */
    var from: String? = ""

    /**
     * Shared by the refresh icon and the balance text; the isStarted guard keeps taps during a
     * running refresh from sending a second balance request. repeatCount is set back to infinite
     * because the balance observer lowers it to 0 to stop the spin.
     */
    private val onClickRefresh = {
        if (!mRefreshMoneyAnim.isStarted) {
            mRefreshMoneyAnim.repeatCount = ObjectAnimator.INFINITE
            mRefreshMoneyAnim.start()
            mViewModel.getBalance()
        }
    }
    /**
     * Created inside the mIvRefresh lazy block, so mIvRefresh must be initialized before anything
     * reads this field, or Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var mRefreshMoneyAnim: ObjectAnimator
    private val mIvRefresh by lazy {
        ImageView(requireContext()).apply {
            setImageResource(R.drawable.topup_ic_refresh)
            // One full turn per second at constant speed; with INFINITE repeats it keeps spinning
            // until repeatCount is lowered.
            mRefreshMoneyAnim = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f).apply {
                duration = 1000L
                repeatCount = ObjectAnimator.INFINITE
                interpolator = LinearInterpolator()
            }
            setOnClickListener { onClickRefresh() }
        }
    }
    private val mIvCoin by lazy {
        ImageView(requireContext()).apply {
            ImageLoader.loadCurrencyIcon(this)
        }
    }
    private val mTvBalance by lazy {
        TextView(requireContext()).apply {
            setTextColor(ResUtils.color(R.color.theme_textColorHighlight))
            textSize = 15f
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            setOnClickListener { onClickRefresh() }
        }
    }

    /**
     * Item ids equal positions, which setHasStableIds(true) in initTopupType relies on.
     */
    private val mTopupTypeAdapter =
        object : MultiTypeAdapter() {
            override fun getItemId(position: Int) = position.toLong()
        }.apply {
            // On a type click every TopupType is unselected except the one at pos; for example,
            // clicking pos 2 in a list of four leaves only index 2 selected. The whole list is
            // then redrawn and the choice stored, and tunnels are loaded only when the type has an
            // id.
            register(
                TopupType::class.java,
                TopupTypeViewDelegate { pos, type ->
                    items.forEachIndexed { index, item -> if (item is TopupType) item.isSelected = index == pos }
                    notifyDataSetChanged()
                    // Stored before tunnels are requested, so the selectedTunnel observer can read
                    // this type's group_type when a channel arrives.
                    mViewModel.selectedType.value = type
                    type.id?.let { mViewModel.launchGetTunnel(it) }
                })
        }

    private val mTopupChannelAdapter =
        object : MultiTypeAdapter() {
            override fun getItemId(position: Int) = position.toLong()
        }.apply {
            register(
                TopUpTunnel::class.java,
                TopupTunnelViewDelegate { pos, tunnel ->
                    items.forEachIndexed { index, item -> if (item is TopUpTunnel) item.isSelected = index == pos }
                    notifyDataSetChanged()
                    // LiveData delivers every set value even when it is equal, so this check keeps
                    // a repeated tap on the same channel from replacing the child fragment again.
                    if (mViewModel.selectedTunnel.value != tunnel)
                        mViewModel.selectedTunnel.value = tunnel
                })
        }

    override fun viewModel(): Class<TopupViewModel> {
        return TopupViewModel::class.java
    }

    override fun getLayoutId(): Int = R.layout.topup_fragment_topup

    override fun initView(view: View, savedInstanceState: Bundle?) {
        arguments?.let { from = it.getString("arg_from") }
        // Opened from the main activity, the page has no back arrow and shows a customer-service
        // icon instead; from anywhere else the back arrow calls the activity's back handling.
        if (from == "/main/main_activity") {
            requireView().findViewById<ImageView>(R.id.ivFragBack).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivCsd).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ivCsd).clickWithTrigger {
                RouteNavigator.openCustomerService()
            }
        } else {
            requireView().findViewById<ImageView>(R.id.ivCsd).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivFragBack).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ivFragBack).clickWithTrigger {
                activity?.onBackPressed()
            }
        }

        requireView().findViewById<TextView>(R.id.tvTitle).text = getString(R.string.topup_topup)

        // 初始化充值类型列表
        initTopupType()
        // 初始化充值通道列表
        initTopupTunnel()

        // 添加客服超链接
        val contactStr = getString(R.string.common_contact_cs)
        val tvCs = requireView().findViewById<TextView>(R.id.tvCs)
        tvCs.text =
            SpannableString(getString(R.string.topup_tips_contact_the_customer_service, contactStr)).apply {
                // indexOf returns -1 when the formatted tip does not contain the contact text, and
                // the range check then leaves the text without color or link.
                val startIndex = indexOf(contactStr)
                val endIndex = startIndex + contactStr.length

                if (startIndex >= 0 && endIndex <= length) {
                    // 设置颜色
                    setSpan(
                        ForegroundColorSpan(ResUtils.color(R.color.topup_textColorHighLight)),
                        startIndex, endIndex,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )

                    // 添加点击事件
                    val clickableSpan: ClickableSpan = object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            TopupRouter.openPaymentHelp()
                        }

                        // The empty override replaces ClickableSpan's default drawing, which would
                        // underline the text and apply the link color, so only the
                        // ForegroundColorSpan color shows.
                        override fun updateDrawState(ds: TextPaint) {
                            // 可以设置文字样式，这里不添加下划线
                        }
                    }
                    setSpan(
                        clickableSpan,
                        startIndex,
                        endIndex,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
            }
        // Without LinkMovementMethod, touches on the text would not reach the ClickableSpan.
        requireView().findViewById<TextView>(R.id.tvCs).movementMethod = LinkMovementMethod.getInstance()

        // 顶部工具栏
        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        // The lazy views live as long as the fragment, not its view, so when the view is rebuilt
        // they are detached from the old toolbar first; adding a view that still has a parent
        // throws IllegalStateException.
        listOf(mIvRefresh, mTvBalance, mIvCoin).forEach { (it.parent as? ViewGroup)?.removeView(it) }
        toolbar.addView(
            mIvRefresh,
            Toolbar.LayoutParams(
                Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.WRAP_CONTENT,
                Gravity.END or Gravity.CENTER_VERTICAL
            ).apply {
                setMargins(0, 0, SmartUtil.dp2px(14f), 0)
            })
        toolbar.addView(
            mTvBalance,
            Toolbar.LayoutParams(
                Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.WRAP_CONTENT,
                Gravity.END or Gravity.CENTER_VERTICAL
            ).apply {
                setMargins(0, 0, SmartUtil.dp2px(5f), 0)
            })

        // The coin icon gets a fixed 18dp height while its width wraps its content.
        toolbar.addView(
            mIvCoin,
            Toolbar.LayoutParams(
                Toolbar.LayoutParams.WRAP_CONTENT,
                SmartUtil.dp2px(18f),
                Gravity.END or Gravity.CENTER_VERTICAL
            ).apply {
                setMargins(0, 0, SmartUtil.dp2px(5f), 0)
            })
        // Retry from the status view reruns the view model's initial loading.
        mStatusView?.setRetryListener { mViewModel.init() }

        val notice = AppConfigHolder.globalConfig?.recharge_message_data?.recharge_message_content
        // The notice card appears only when the global config switch equals 1 and the content is
        // not blank; a missing config hides it.
        if (AppConfigHolder.globalConfig?.recharge_message_data?.recharge_message_switch == 1 && !notice.isNullOrBlank()) {
            requireView().findViewById<CardView>(R.id.cvNotice).visibility = View.VISIBLE
            requireView().findViewById<MarqueeTextView>(R.id.tvNotice).text = notice
        } else {
            requireView().findViewById<CardView>(R.id.cvNotice).visibility = View.GONE
        }
    }

    override fun initViewModel(vm: TopupViewModel) {
        // Loading starts before the observers are attached; LiveData still hands each observer the
        // latest value once the lifecycle is active.
        vm.init()
        // Each non-null channel picks the child form from the selected type's group_type: 1 gives
        // the offline form, 4 the card form, and any other value, including a missing type, the
        // online form. Each fragment is tagged with its class name so emptyTunnel can find and
        // remove it.
        vm.selectedTunnel.observe(this) { tunnel ->
            if (tunnel == null) emptyTunnel()
            else {
                val type = mViewModel.selectedType.value
                if (type?.group_type == 1) {
                    childFragmentManager.beginTransaction()
                        .replace(
                            R.id.flPlaceholder,
                            OfflineTopupFragment(),
                            OfflineTopupFragment::class.java.simpleName
                        ).commit()
                } else if (mViewModel.selectedType.value?.group_type == 4) {
                    childFragmentManager.beginTransaction()
                        .replace(
                            R.id.flPlaceholder,
                            CardTopupFragment(),
                            CardTopupFragment::class.java.simpleName
                        ).commit()
                } else {
                    childFragmentManager.beginTransaction()
                        .replace(
                            R.id.flPlaceholder,
                            OnlineTopupFragment(),
                            OnlineTopupFragment::class.java.simpleName
                        ).commit()
                }
            }

            // Shows the type group again and hides the empty tip that emptyTunnel displayed.
            if (tunnel != null) {
                requireView().findViewById<Group>(R.id.typeGroup).visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tvEmptyTips).visibility = View.GONE
            }
        }
        // Whole lists are swapped in and redrawn; the highlighted item comes from each item's
        // isSelected flag.
        vm.topupTunnel.observe(this) {
            mTopupChannelAdapter.items = it
            mTopupChannelAdapter.notifyDataSetChanged()
        }
        vm.topupType.observe(this) {
            mTopupTypeAdapter.items = it
            mTopupTypeAdapter.notifyDataSetChanged()
        }
        vm.rechargeAutoApiResult.observe(this) { result ->
            try {
                // STORE_PAY results open the in-app mall page with the selected type's name and
                // the channel's remark. Every other result opens pay_url in whatever app handles
                // it, and nothing happens when the url is empty.
                if (result?.payway == "STORE_PAY") {
                    // 商城
                    val type_name = mViewModel.selectedType.value?.name
                    val tunnel_name = mViewModel.selectedTunnel.value?.remark
                    activity?.let {
                        TopupRouter.openMallPayInfo(it, type_name, tunnel_name, result.pay_url)
                    }
                } else {
                    // 默认跳转外部浏览器
                    val url = result?.pay_url
                    if (!url.isNullOrEmpty()) {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    }
                }
            } catch (e: Exception) {
                // startActivity throws ActivityNotFoundException when no app can open the url; the
                // error is only logged.
                LogUtils.e(e)
            }
        }
        UserLiveData.getInstance().observe(this) {
            // A new user value updates the balance text; setting repeatCount to 0 lets the current
            // turn finish and then ends the animator, so onClickRefresh can start it again.
            mTvBalance.text = MoneyFormat.format(it?.balance)
            mRefreshMoneyAnim.repeatCount = 0
        }

        // A dialog opens only for non-null messages.
        vm.showTipsDialog.observe(this) { msg ->
            msg?.let {
                CommonDialog.newInstance(
                    msg = it,
                    positive = getString(R.string.theme_know)
                ).show(childFragmentManager, "")
            }
        }
    }

    /**
     * Maps an order status from checkStatus to a dialog: "5" is success, "2" pending and "8"
     * failure; any other code shows nothing.
     */
    fun handleCheckResult(status: String, isSecondCheck: Boolean = false) {
        when (status) {
            "5" -> {
                // Clicking the refresh icon goes through onClickRefresh to reload the balance
                // after a success.
                mIvRefresh.performClick()
                // Confirming closes the page unless it was opened from the main activity or from
                // "main_mine".
                CommonDialog.newInstance(
                    msg = ResUtils.string(R.string.topup_topup_success),
                    positive = ResUtils.string(R.string.theme_confirm),
                    positiveOnClick = { dialog ->
                        dialog.dismiss()
                        if (from != "/main/main_activity" && from != "main_mine")
                            activity?.onBackPressed()
                    }).show(childFragmentManager, "")
            }

            "2" -> {
                // A pending status first offers a recheck. The recheck passes isSecondCheck as
                // true, so a second pending answer only shows an information dialog, and the chain
                // ends after two checks.
                if (isSecondCheck) {
                    CommonDialog.newInstance(
                        msg = ResUtils.string(R.string.topup_dialog_msg_second_check_order),
                        positive = ResUtils.string(R.string.theme_confirm),
                        positiveOnClick = { dialog -> dialog.dismiss() }).show(childFragmentManager, "")
                } else {
                    CommonDialog.newInstance(
                        msg = ResUtils.string(R.string.topup_dialog_msg_order_may_be_delays),
                        negative = ResUtils.string(R.string.topup_cancel_topup),
                        positive = ResUtils.string(R.string.topup_account_paid),
                        negativeOnClick = { dialog -> dialog.dismiss() },
                        positiveOnClick = { dialog ->
                            dialog.dismiss()
                            mViewModel.checkStatus { code -> handleCheckResult(code, true) }
                        }).show(childFragmentManager, "")
                }
            }

            "8" -> {
                CommonDialog.newInstance(
                    msg = ResUtils.string(R.string.topup_topup_fail),
                    positive = ResUtils.string(R.string.theme_confirm),
                    positiveOnClick = { dialog -> dialog.dismiss() }).show(childFragmentManager, "")
            }
        }
    }

    /**
     * The incoming drawable and text are ignored and replaced by the no-data icon and the
     * empty-channel tip.
     */
    override fun onPagerEmpty(placeHolder: Drawable?, tips: CharSequence) {
        super.onPagerEmpty(
            ResUtils.drawable(R.drawable.theme_ic_no_data),
            getString(R.string.topup_empty_topup_tunnel)
        )
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from an external payment app, with the
        // first-check flag so a pending order can still be rechecked.
        mViewModel.checkStatus { code -> handleCheckResult(code, false) }
    }

    /**
     * Disables the item change animation so the redraw after each selection happens without a
     * fade.
     */
    private fun initTopupTunnel() {
        (requireView().findViewById<RecyclerView>(R.id.rvTopupChannel).itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations =
            false
        requireView().findViewById<RecyclerView>(R.id.rvTopupChannel).addItemDecoration(object :
            RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                (parent.layoutManager as? GridLayoutManager)?.let {
                    // Every grid cell gets 7dp on both sides, and cells before the last full-row
                    // cut get a 12dp bottom gap. With 7 items and spanCount 3, size - size %
                    // spanCount is 6, so positions 0 to 5 get the gap and position 6 in the short
                    // last row does not.
                    val itemPos = parent.getChildAdapterPosition(view)
                    outRect.left = SmartUtil.dp2px(7f)
                    outRect.right = SmartUtil.dp2px(7f)
                    val size = parent.adapter?.itemCount ?: 0
                    if (itemPos < size - size % it.spanCount) {
                        outRect.bottom = SmartUtil.dp2px(12f)
                    }
                }
            }
        })
        // Stable ids come from the adapter's position-based getItemId.
        mTopupChannelAdapter.setHasStableIds(true)
        requireView().findViewById<RecyclerView>(R.id.rvTopupChannel).adapter = mTopupChannelAdapter
    }

    private fun initTopupType() {
        (requireView().findViewById<RecyclerView>(R.id.rvTopupType).itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations =
            false
        requireView().findViewById<RecyclerView>(R.id.rvTopupType).addItemDecoration(object :
            RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // The first type gets 15dp on the left, the last 20dp left and 15dp right, and all
                // others 20dp left. A single item gets only the first rule, since position 0 is
                // checked first.
                if (parent.getChildAdapterPosition(view) == 0)
                    outRect.left = SmartUtil.dp2px(15f)
                else {
                    if (parent.getChildAdapterPosition(view) + 1 == parent.adapter?.itemCount) {//如果是最后一个item
                        outRect.left = SmartUtil.dp2px(20f)
                        outRect.right = SmartUtil.dp2px(15f)
                    } else {
                        outRect.left = SmartUtil.dp2px(20f)
                    }
                }
            }
        })
        mTopupTypeAdapter.setHasStableIds(true)
        requireView().findViewById<RecyclerView>(R.id.rvTopupType).adapter = mTopupTypeAdapter
        requireView().findViewById<RecyclerView>(R.id.rvTopupType)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // The more-arrow stays visible while the list can still scroll right and hides
                // once the end is reached; it updates only after a scroll event.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val ivRightMore: ImageView = requireView().findViewById(R.id.ivRightMore)
                    if (!requireView().findViewById<RecyclerView>(R.id.rvTopupType).canScrollHorizontally(1)) {
                        ivRightMore.visibility = View.GONE
                    } else {
                        ivRightMore.visibility = View.VISIBLE
                    }
                }
            })
    }

    /**
     * Hides the type group, shows the empty tip and removes whichever child form is present. Each
     * removal is a separate commit, and tags that are not found are skipped.
     */
    private fun emptyTunnel() {
        requireView().findViewById<Group>(R.id.typeGroup).visibility = View.GONE
        requireView().findViewById<AppCompatTextView>(R.id.tvEmptyTips).visibility = View.VISIBLE
        // 移除上次渲染的通道 fragment
        childFragmentManager.findFragmentByTag(OnlineTopupFragment::class.java.simpleName)
            ?.let {
                childFragmentManager.beginTransaction().remove(it).commit()
            }
        childFragmentManager.findFragmentByTag(OfflineTopupFragment::class.java.simpleName)
            ?.let {
                childFragmentManager.beginTransaction().remove(it).commit()
            }
        childFragmentManager.findFragmentByTag(CardTopupFragment::class.java.simpleName)
            ?.let {
                childFragmentManager.beginTransaction().remove(it).commit()
            }
    }
}
