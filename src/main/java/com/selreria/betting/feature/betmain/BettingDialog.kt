/*
 * Shows a side-sheet bet slip for one or more selected odds and sends the stake as an order
 * through BettingDialogModel. All settings travel in a BettingParamBean stored under
 * "ARG_PARCELABLE", and every method reads them from there again. create builds the instance;
 * showDialog checks the maintenance status and user type before it shows the sheet.
 * onActivityCreated registers the view-model observers and click handlers first, then seeds the
 * list, which triggers the mGameOddList observer. Each emission of that observer reruns
 * initAmountInput and initHeaderInfos, so the stake limits, title and list height follow the
 * current selections. minValue and maxValue are shared by the text watcher and the bet button.
 */
package com.selreria.betting.feature.betmain

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import java.math.BigDecimal
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.betting.BettingConfigManager
import com.selreria.betting.IndexedCallback
import com.selreria.betting.R
import com.selreria.betting.bean.net.BetMinMaxBean
import com.selreria.betting.bean.push.ChatMsgFollowOrder
import com.selreria.betting.bean.ui.BettingParamBean
import com.selreria.betting.bean.ui.GameOddBean
import com.selreria.betting.enums.SportType
import com.selreria.betting.feature.betmain.itemview.BetSelectItemView
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.cache.ImageLoader
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.callback.SimpleCallback
import com.selreria.common.dialog.SingleButtonDialog
import com.selreria.common.data.enums.MatchTypeEnum
import com.selreria.common.data.enums.OrderTypeEnum
import com.selreria.common.data.enums.SkinTypeEnum
import com.selreria.common.extensions.toLongOrZero
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.AnimUtil
import com.selreria.common.utils.DigitalUtil
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.MultClickUtil
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.Toaster
import com.selreria.betting.livedata.HandicapLiveData
import com.selreria.theme.ui.dialog.BaseSideSheetDialog
import com.selreria.theme.ui.widgets.ClearEditText
import com.selreria.theme.ui.widgets.GradientRoundedButton
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation

@SuppressLint("SetTextI18n", "CheckResult", "NotifyDataSetChanged")
@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
class BettingDialog : BaseSideSheetDialog() {
    /**
     * Created in onActivityCreated and null before that, so every use goes through a safe call and
     * does nothing until then.
     */
    private var mViewModel: BettingDialogModel? = null
    /**
     * Built in initBetSelectList; the mGameOddList observer replaces its items on each emission.
     */
    private var mBetSelectAdapter: MultiTypeAdapter? = null
    override val canCancel: Boolean = false
    /**
     * Stake bounds start at 0 and Double.MAX_VALUE and are replaced from the bet settings on each
     * initAmountInput call; both the watcher and the bet button read them.
     */
    private var minValue = 0.0
    private var maxValue = Double.MAX_VALUE
    /**
     * Runs when the user confirms the notice from showCloseDialog; create sets it through
     * setRefreshOddsCB.
     */
    private var mRefreshOddsCB = {}
    /**
     * Set once the amount watcher is attached, so later list updates do not attach it again.
     */
    private var mAmountInputInited = false

    companion object {
        /**
         * Builds the dialog, keeps the fragment manager for showDialog and packs every parameter
         * into one BettingParamBean. followOrderId and stake are null when no follow-order content
         * is passed. Callers must still call showDialog, because create does not display anything.
         */
        fun create(
            isFollowOrder: String = OrderTypeEnum.NORMAL.value(),
            manager: FragmentManager,
            maintainStatus: String,
            roomId: String,
            anchorId: String,
            sportType: String,
            matchType: String,
            gameOddList: List<GameOddBean>,
            mBgType: String = SkinTypeEnum.WHITE.value(),
            content: ChatMsgFollowOrder.FollowOrderContent? = null,
            refreshOdds: () -> Unit = {},
        ): BettingDialog {
            return BettingDialog().let {
                it.mFragmentManager = manager
                // The wrapper calls the passed function each time mRefreshOddsCB is invoked.
                it.setRefreshOddsCB { refreshOdds() }
                val bundle = Bundle()
                // The argument order must match the BettingParamBean constructor. The other
                // methods read these fields back under the same key.
                bundle.putParcelable("ARG_PARCELABLE", BettingParamBean(roomId, anchorId, sportType, matchType, gameOddList, mBgType, maintainStatus, isFollowOrder, content?.id, content?.stake))
                it.arguments = bundle
                it
            }
        }
    }

    /**
     * The first matching state set wins: a checked and enabled view gets the checked colour, and
     * any other enabled view gets the normal colour.
     */
    private fun createColorStateList(checked: Int, normal: Int): ColorStateList {
        val colors = intArrayOf(checked, normal)
        val states =
            arrayOf(intArrayOf(android.R.attr.state_checked, android.R.attr.state_enabled), intArrayOf(android.R.attr.state_enabled))
        return ColorStateList(states, colors)
    }

    /**
     * Looks up min/max stake limits in BettingConfigManager.betSettings, keyed by the sportType
     * from the arguments and chosen by matchType. GATE takes bucket `4` directly, while EARLY,
     * TODAY and other types look up buckets `3`, `2` and `1` by gameId. Any missing entry falls
     * back to a default BetMinMaxBean(). goList must not be empty, because goList[0] is read
     * unconditionally.
     */
    private fun initAmountInput(goList: List<GameOddBean>) {
        // Only the first selection's gameId decides the limits for the whole slip.
        val gameId = goList[0].gameId
        val bean: BetMinMaxBean = when (arguments?.getParcelable<BettingParamBean>("ARG_PARCELABLE")?.matchType) {
            MatchTypeEnum.GATE.value() -> {
                BettingConfigManager.betSettings[arguments?.getParcelable<BettingParamBean>("ARG_PARCELABLE")?.sportType]?.`4` ?: BetMinMaxBean()
            }
            MatchTypeEnum.EARLY.value() -> {
                BettingConfigManager.betSettings[arguments?.getParcelable<BettingParamBean>("ARG_PARCELABLE")?.sportType]?.`3`?.get(gameId)
                    ?: BetMinMaxBean()
            }
            MatchTypeEnum.TODAY.value() -> {
                BettingConfigManager.betSettings[arguments?.getParcelable<BettingParamBean>("ARG_PARCELABLE")?.sportType]?.`2`?.get(gameId)
                    ?: BetMinMaxBean()
            }
            else -> {
                // For unlisted match types, a blank sportType skips the lookup and uses the
                // default bean.
                if (!arguments?.getParcelable<BettingParamBean>("ARG_PARCELABLE")?.sportType.isNullOrBlank()) {
                    BettingConfigManager.betSettings[arguments?.getParcelable<BettingParamBean>("ARG_PARCELABLE")?.sportType]?.`1`?.get(gameId) ?: BetMinMaxBean()
                } else {
                    BetMinMaxBean()
                }
            }
        }

        // The Double bounds drive clamping and validation, while the hint shows whole numbers:
        // bet_min "10" and bet_max "5000" give the hint "10-5000".
        minValue = bean.bet_min.toDouble()
        maxValue = bean.bet_max.toDouble()
        val intMin = bean.bet_min.toLongOrZero()
        val intMax = bean.bet_max.toLongOrZero()
        dialog?.findViewById<ClearEditText>(R.id.etAmountInput)?.hint = "$intMin-$intMax"
        // The watcher is attached only on the first call. Later calls just update minValue,
        // maxValue and the hint, and the watcher picks them up because it reads the fields on
        // every change.
        val firstInit = !mAmountInputInited
        mAmountInputInited = true
        if (firstInit) dialog?.findViewById<ClearEditText>(R.id.etAmountInput)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Because setText inside this method fires it again, each rewrite below is followed by
            // another pass over the corrected text.
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                val editXString = charSequence.toString().trim()
                // 最多保留两位小数
                if (editXString.contains(".") && editXString.toString().length - 1 - editXString.indexOf(".") > 2) {
                    val s = editXString.subSequence(0, editXString.indexOf(".") + 3)
                    dialog?.findViewById<ClearEditText>(R.id.etAmountInput)?.setText(s)
                    dialog?.findViewById<ClearEditText>(R.id.etAmountInput)?.setSelection(s.length)
                    return
                }
                // Empty text leaves the view model's amount and profit as they were.
                if (editXString.isNotEmpty()) {
                    // Non-numeric text is replaced by minValue, and value stays at minValue for
                    // this pass.
                    var value = minValue
                    if (DigitalUtil.INSTANCE.isNumber(editXString)) {
                        value = editXString.toDouble()
                        // Only the upper bound is enforced while typing; a stake below the minimum
                        // is caught by the bet button. Example: with max 5000, typing 6000
                        // rewrites the field to "5000". BigDecimal.toPlainString avoids exponent
                        // forms such as "1.0E7".
                        if (value > maxValue) {
                            value = maxValue
                            dialog?.findViewById<ClearEditText>(R.id.etAmountInput)?.setText(BigDecimal.valueOf(maxValue).toPlainString())
                        }
                    } else {
                        dialog?.findViewById<ClearEditText>(R.id.etAmountInput)?.setText(minValue.toString())
                    }
                    // After any rewrite, the cursor is moved to the end of the current text.
                    dialog?.findViewById<ClearEditText>(R.id.etAmountInput)?.setSelection(dialog?.findViewById<ClearEditText>(R.id.etAmountInput)?.text?.length ?: 0)
                    // The amount is set before calProfit so the profit shown through mProfitNum
                    // uses the new stake.
                    mViewModel?.mAmount = value
                    mViewModel?.calProfit()
                }
            }

            override fun afterTextChanged(editable: Editable) {
            }
        })
        // On the first call only, a follow-order stake from the arguments is written into the
        // field. The watcher attached above then clamps it and passes it to the view model.
        @Suppress("SENSELESS_COMPARISON")
        if (firstInit && null != arguments?.getParcelable<BettingParamBean>("ARG_PARCELABLE")?.followOrderStake) {
            // If the stake cannot be read, the field falls back to minValue.
            val doubleValue = arguments?.getParcelable<BettingParamBean>("ARG_PARCELABLE")?.followOrderStake?.toDouble() ?: minValue
            dialog?.findViewById<ClearEditText>(R.id.etAmountInput)?.setText(doubleValue.toString())
        }
    }

    /**
     * Sets up the selection list with a vertical LinearLayoutManager and a BetSelectItemView for
     * each GameOddBean. It then publishes the argument list to the view model, and the
     * mGameOddList observer fills the adapter from there.
     */
    private fun initBetSelectList() {
        val mBgType = arguments?.getParcelable<BettingParamBean>("ARG_PARCELABLE")?.mBgType ?: ""
        val sportType = arguments?.getParcelable<BettingParamBean>("ARG_PARCELABLE")?.sportType ?: ""
        val matchType = arguments?.getParcelable<BettingParamBean>("ARG_PARCELABLE")?.matchType ?: ""
        val list = arguments?.getParcelable<BettingParamBean>("ARG_PARCELABLE")?.gameOddList ?: ArrayList()
        dialog?.findViewById<RecyclerView>(R.id.rvBetSelectList)?.setHasFixedSize(true)
        dialog?.findViewById<RecyclerView>(R.id.rvBetSelectList)?.layoutManager = LinearLayoutManager(context)
        mBetSelectAdapter = MultiTypeAdapter().apply {
            register(GameOddBean::class.java, BetSelectItemView(mBgType, sportType,matchType, BetSelectListener()))
        }
        dialog?.findViewById<RecyclerView>(R.id.rvBetSelectList)?.adapter = mBetSelectAdapter

        // Setting this value triggers the observer registered in onActivityCreated, which must
        // already exist. That is why this method runs after the observers are set up.
        mViewModel?.mGameOddList?.value = list
        // A single selection gets no drag or swipe handling at all.
        if (list.size > 1) {
            val itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
                // The list always uses a LinearLayoutManager here, so the else branch applies:
                // drag up or down, and swipe left to remove.
                override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                    return if (recyclerView.layoutManager is GridLayoutManager || recyclerView.layoutManager is StaggeredGridLayoutManager) {
                        val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
                        val swipeFlags = 0
                        makeMovementFlags(dragFlags, swipeFlags)
                    } else {
                        val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
                        val swipeFlags = ItemTouchHelper.LEFT
                        makeMovementFlags(dragFlags, swipeFlags)
                    }
                }

                override fun onMove(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    target: RecyclerView.ViewHolder,
                ): Boolean {
                    return true
                }

                // Removes the swiped selection from GateSelectionManager and from the list, then
                // republishes the list so the observer rebuilds the adapter, limits and header. A
                // null list returns early, and the cast requires the held list to be mutable.
                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                    val adapterPosition = viewHolder.adapterPosition
                    val value = mViewModel?.mGameOddList?.value as MutableList<GameOddBean>? ?: return

                    //移除选中的选项
                    GateSelectionManager.toggleGateSelect(value[adapterPosition])
                    value.removeAt(adapterPosition)
                    if (value.size < 2) {
                        //只剩下一项时直接关闭弹窗
                        dissmissDialog()
                    }
                    // The same list object is set again; LiveData dispatches on every setValue, so
                    // observers still run.
                    mViewModel?.mGameOddList?.value = value
                }

            })
            itemTouchHelper.attachToRecyclerView(dialog?.findViewById(R.id.rvBetSelectList))
        }
    }

    /**
     * Builds the header controls, title and list height from the current selections. It uses
     * requireView(), so it must only run while the view exists.
     */
    private fun initHeaderInfos(goList: List<GameOddBean>) {
        val matchType = arguments?.getParcelable<BettingParamBean>("ARG_PARCELABLE")?.matchType ?: ""
        val sportType = arguments?.getParcelable<BettingParamBean>("ARG_PARCELABLE")?.sportType ?: ""
        // Any sport type not matched here is labelled as football.
        val sportName = when (sportType) {
            SportType.ESPORTS.getValue() -> ResUtils.string(R.string.betting_esports)
            SportType.TENNIS.getValue() -> ResUtils.string(R.string.betting_tennis)
            SportType.BASKETBALL.getValue() -> ResUtils.string(R.string.betting_basketball)
            else -> ResUtils.string(R.string.betting_football)
        }
        // GATE slips show trash and add instead of close. Trash clears every selection before
        // dismissing, while add only dismisses, so the selections stay.
        if (matchType == MatchTypeEnum.GATE.value()) {
            requireView().findViewById<ImageView>(R.id.ivBettingTrash).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvBettingAdd).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.tvBettingClose).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivBettingTrash).clickWithTrigger{
                GateSelectionManager.clearSelection()//清空所有选中选项
                dissmissDialog()
            }
            requireView().findViewById<TextView>(R.id.tvBettingAdd).clickWithTrigger{
                dissmissDialog()
            }
        } else {
            requireView().findViewById<ImageView>(R.id.ivBettingTrash).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvBettingAdd).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.tvBettingClose).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.tvBettingClose).clickWithTrigger{
                dissmissDialog()
            }
        }
        // An empty list gives an empty game string, so the title becomes "sportName-".
        val extraStr = if (goList.isNotEmpty()) goList[0].gameStr else ""
        // For GATE, the title counts the selections: three selections format betting_gate_num with
        // 3. EARLY and TODAY use the first item's gameStr. Other types add the first item's extra
        // in parentheses when showCurSore is set.
        val gameName = when (matchType) {
            MatchTypeEnum.GATE.value() -> {
                ResUtils.string(R.string.betting_gate_num, goList.size)
            }
            MatchTypeEnum.EARLY.value() -> {
                extraStr
            }
            MatchTypeEnum.TODAY.value() -> {
                extraStr
            }
            else -> {
                if (goList.isNotEmpty() && goList[0].showCurSore)
                    "$extraStr(${goList[0].extra})"
                else
                    extraStr
            }
        }
        requireView().findViewById<TextView>(R.id.tvGameName).text = "$sportName-$gameName"
        // More than four selections cap the list at 200dp so it scrolls, for example five
        // selections give a 200dp list. Four or fewer use wrap content.
        if (goList.size > 4) {
            val layoutParams = dialog?.findViewById<RecyclerView>(R.id.rvBetSelectList)?.layoutParams
            layoutParams?.width = ConstraintLayout.LayoutParams.MATCH_PARENT
            layoutParams?.height = SmartUtil.dp2px(200.0f)
            dialog?.findViewById<RecyclerView>(R.id.rvBetSelectList)?.layoutParams = layoutParams
        } else {
            val layoutParams =
                dialog?.findViewById<RecyclerView>(R.id.rvBetSelectList)?.layoutParams
            layoutParams?.width = ConstraintLayout.LayoutParams.MATCH_PARENT
            layoutParams?.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
            dialog?.findViewById<RecyclerView>(R.id.rvBetSelectList)?.layoutParams = layoutParams
        }
    }

    /**
     * A BLACK mBgType gives dark backgrounds and white text. Any other value, including a missing
     * argument, gets the white theme.
     */
    private fun initSkin() {
        if (arguments?.getParcelable<BettingParamBean>("ARG_PARCELABLE")?.mBgType == SkinTypeEnum.BLACK.value()) {
            //黑色主题
            requireView().findViewById<ConstraintLayout>(R.id.rootDialogBg)
                .setBackgroundResource(R.drawable.betting_shape_betting_dialog_black)
            //金额输入框
            requireView().findViewById<ClearEditText>(R.id.etAmountInput).setTextColor(Color.parseColor("#ffffff"))
            //标题
            requireView().findViewById<TextView>(R.id.tvBettingTitle).setTextColor(Color.parseColor("#ffffff"))
            //游戏名称
            requireView().findViewById<TextView>(R.id.tvGameName).setTextColor(Color.parseColor("#ffffff"))
            //用户余额
            requireView().findViewById<TextView>(R.id.tvUserBalance).setTextColor(Color.parseColor("#ffffff"))
            //预计收益
            requireView().findViewById<TextView>(R.id.tvProfit).setTextColor(Color.parseColor("#ffffff"))
            //底部投注框
            requireView().findViewById<ConstraintLayout>(R.id.layoutBetBottom)
                .setBackgroundColor(Color.parseColor("#F2343434"))
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                //竖屏
                requireView().findViewById<ClearEditText>(R.id.etAmountInput)
                    .setBackgroundResource(R.drawable.betting_shape_amount_input_black)
            } else {
                //横屏
                requireView().findViewById<ClearEditText>(R.id.etAmountInput)
                    .setBackgroundResource(R.drawable.betting_shape_amount_input_black)
            }
        } else {
            //白色主题
            requireView().findViewById<ConstraintLayout>(R.id.rootDialogBg)
                .setBackgroundResource(R.drawable.betting_shape_betting_dialog_bg)
            //金额输入框
            requireView().findViewById<ClearEditText>(R.id.etAmountInput).setTextColor(Color.parseColor("#666666"))
            //标题
            requireView().findViewById<TextView>(R.id.tvBettingTitle).setTextColor(Color.parseColor("#FF7474"))
            //游戏名称
            requireView().findViewById<TextView>(R.id.tvGameName).setTextColor(Color.parseColor("#333333"))
            //用户余额
            requireView().findViewById<TextView>(R.id.tvUserBalance).setTextColor(Color.parseColor("#999999"))
            //预计收益
            requireView().findViewById<TextView>(R.id.tvProfit).setTextColor(Color.parseColor("#999999"))
            //底部投注框
            requireView().findViewById<ConstraintLayout>(R.id.layoutBetBottom)
                .setBackgroundColor(Color.parseColor("#ffffff"))
            requireView().findViewById<ClearEditText>(R.id.etAmountInput)
                .setBackgroundResource(R.drawable.betting_shape_amount_input_bg)
        }
    }

    /**
     * Only reapplies the skin; header and list content are refreshed by the mGameOddList observer.
     */
    private fun refreshInfos() {
        initSkin()
    }

    /**
     * Shows a one-button notice on the host activity's fragment manager, and nothing if the
     * fragment is detached. Confirming it runs mRefreshOddsCB so the caller can reload odds.
     */
    private fun showCloseDialog(content: String) {
        activity?.let { activity ->
            SingleButtonDialog.newInstance(
                activity.supportFragmentManager,
                ResUtils.string(R.string.theme_know),
                content,
                SimpleCallback {
                    mRefreshOddsCB.invoke()
                })
                .showDialog()
        }
    }

    override fun layoutId() = R.layout.betting_frag_betting_dialog


    override fun startLandscape() {
        activity
    }

    /**
     * Reads the arguments once into locals used by the bet button, builds the fragment-scoped view
     * model and registers all observers. Only then does it seed the list, apply the skin and
     * request the latest odds.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val roomId = arguments?.getParcelable<BettingParamBean>("ARG_PARCELABLE")?.roomId ?: ""
        val isFollowOrder = arguments?.getParcelable<BettingParamBean>("ARG_PARCELABLE")?.isFollowOrder ?: ""
        val anchorId = arguments?.getParcelable<BettingParamBean>("ARG_PARCELABLE")?.anchorId ?: ""
        val sportType = arguments?.getParcelable<BettingParamBean>("ARG_PARCELABLE")?.sportType ?: ""
        val matchType = arguments?.getParcelable<BettingParamBean>("ARG_PARCELABLE")?.matchType ?: ""
        val followOrderId = arguments?.getParcelable<BettingParamBean>("ARG_PARCELABLE")?.followOrderId ?: ""
        mViewModel = ViewModelProvider(this)[BettingDialogModel::class.java]
        mViewModel?.mIsShowLoading?.observe(viewLifecycleOwner) {
            if (it) {
                requireView().findViewById<View>(R.id.layoutLoading).visibility = View.VISIBLE
            } else {
                requireView().findViewById<View>(R.id.layoutLoading).visibility = View.GONE
            }
        }
        // When mGateClosed is positive, it is formatted into the close message as a number. -1
        // shows the single-selection message, and any other value just refreshes the views.
        mViewModel?.mGameOddList?.observe(this) {
            //闭盘之后要弹框关闭
            val mGateClosed = mViewModel?.mGateClosed ?: 0
            when {
                mGateClosed > 0 -> {
                    dissmissDialog()
                    showCloseDialog(ResUtils.string(R.string.betting_betting_gate_close, mGateClosed))
                }
                mGateClosed == -1 -> {
                    dissmissDialog()
                    showCloseDialog(ResUtils.string(R.string.betting_betting_single_close))
                }
            }

            // it!! throws on a null list, and initAmountInput also needs at least one element.
            initAmountInput(it!!)
            initHeaderInfos(it)
            // The items are swapped and fully redrawn, then profit is recalculated against the new
            // odds.
            mBetSelectAdapter?.items = it
            mBetSelectAdapter?.notifyDataSetChanged()
            mViewModel?.calProfit()
        }
        mViewModel?.mOrderResp?.observe(this) {
            // Only the exact string "order success" counts as success, and any other response is
            // ignored here. GATE slips also clear all global selections before closing.
            if (it == "order success") {
                Toaster.show(R.string.game_bet_success)
                if (arguments?.getParcelable<BettingParamBean>("ARG_PARCELABLE")?.matchType == MatchTypeEnum.GATE.value()) {
                    GateSelectionManager.clearSelection()//清空所有选中选项
                }
                dissmissDialog()
            }
        }
        mViewModel?.toast?.observe(this) {
            Toaster.show(it)
        }
        mViewModel?.mProfitNum?.observe(this){
            requireView().findViewById<TextView>(R.id.tvProfit).text = ResUtils.string(R.string.betting_bet_profit, MoneyFormat.format(it))
        }
        // When the countdown reaches 1, the refresh icon spins 0 to 360 degrees over 500ms.
        mViewModel?.mCountDown?.observe(this) {
            requireView().findViewById<TextView>(R.id.tvBetCountDown).text = it.toString()
            if (it == 1) {
                requireView().findViewById<ImageView>(R.id.ivBetRefresh)
                    .startAnimation(AnimUtil.getRotateAnimation(0f, 360f, 500))
            }
        }

        ImageLoader.loadCurrencyIcon(requireView().findViewById(R.id.ivCoinIcon))

        requireView().findViewById<TextView>(R.id.tvUserBalance).clickWithTrigger {
            RouteNavigator.openTopup(activity)
        }

        // The balance comes from the shared user LiveData and is formatted with a trailing " >",
        // because tapping it opens top-up.
        UserLiveData.getInstance().observe(this) {
            requireView().findViewById<TextView>(R.id.tvUserBalance).text =
                MoneyFormat.format(it?.balance) + " >"
        }
        // Cancelling clears the stake text. The watcher skips empty text, so mAmount keeps its
        // last value.
        dialog?.setOnCancelListener {
            dialog?.findViewById<ClearEditText>(R.id.etAmountInput)?.setText("")
        }

        // Taps within MultClickUtil's 5000ms delay window are ignored. Otherwise the countdown is
        // set to 1, which starts the spin through the observer above.
        requireView().findViewById<ImageView>(R.id.ivBetRefresh).clickWithTrigger{
            if (!MultClickUtil.isInDelay(5000)) {
                mViewModel?.mCountDown?.value = 1
            }
        }

        // Checked sends better_odds "1" and unchecked sends "2"; the bet button also defaults to
        // "1".
        dialog?.findViewById<CheckBox>(R.id.tvBetAutoRefresh)
            ?.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    mViewModel?.mBetterOdds = "1"
                } else {
                    mViewModel?.mBetterOdds = "2"
                }
            }

        // Blank input shows a toast and stops. Numeric input outside [minValue, maxValue] shows a
        // different toast and stops. The order uses the raw field text, not the view model's
        // amount.
        dialog?.findViewById<GradientRoundedButton>(R.id.cusvBetting)?.let {
            it.clickWithTrigger {
                if (dialog?.findViewById<ClearEditText>(R.id.etAmountInput)?.text.toString().isBlank()) {
                    Toaster.show(R.string.betting_input_amount)
                    return@clickWithTrigger
                }
                if (DigitalUtil.INSTANCE.isNumber(dialog?.findViewById<ClearEditText>(R.id.etAmountInput)?.text.toString())) {
                    if (dialog?.findViewById<ClearEditText>(R.id.etAmountInput)?.text.toString().toDouble() > maxValue ||
                        dialog?.findViewById<ClearEditText>(R.id.etAmountInput)?.text.toString().toDouble() < minValue) {
                        Toaster.show(R.string.common_input_correct_amount)
                        return@clickWithTrigger
                    }
                }
                // Sends nothing if the view model or its list is missing.
                val gameOddList = mViewModel?.mGameOddList?.value ?: return@clickWithTrigger
                val params = mutableMapOf<String, String>()
                params["order_type"] = matchType
                params["sport_type"] = sportType
                params["live_room_id"] = roomId
                params["anchor_show_id"] = anchorId
                params["stake"] = dialog?.findViewById<ClearEditText>(R.id.etAmountInput)?.text.toString()
                // odds_type is read from the current HandicapLiveData value at tap time.
                params["odds_type"] =HandicapLiveData.getInstance().value?.value.toString()

                params["match_id"] = ""
                params["play_id"] = ""
                params["trend"] = ""
                params["handicap"] = ""
                params["odds"] = ""
                params["extra"] = ""
                // Each array is sized to the list so that position i holds the same selection's
                // value in every field.
                val matchIds = Array<String?>(gameOddList.size) { null }//match_id
                val playIds = Array<String?>(gameOddList.size) { null }//play_id
                val trends = Array<String?>(gameOddList.size) { null }//trend
                val handicaps = Array<String?>(gameOddList.size) { null }//handicap
                val odds = Array<String?>(gameOddList.size) { null }//odds
                val extras = Array<String?>(gameOddList.size) { null }//extra
                for (index in gameOddList.indices) {
                    matchIds[index] = gameOddList[index].matchId.toString()
                    playIds[index] = gameOddList[index].gameId.toString()
                    trends[index] = gameOddList[index].trend.toString()
                    handicaps[index] = gameOddList[index].handicap.toString()
                    odds[index] = gameOddList[index].odd.toString()
                    val extra = gameOddList[index].extra.toString()

                    // Every "-" in extra becomes ":", so "1-0" is sent as "1:0".
                    if (extra.contains("-")) {
                        extras[index] = extra.replace("-", ":")
                    } else {
                        extras[index] = extra
                    }
                }
                // Each field is joined with commas in list order: selections with matchIds 11 and
                // 12 give match_id "11,12".
                params["match_id"] = matchIds.joinToString(",")
                params["play_id"] = playIds.joinToString(",")
                params["trend"] = trends.joinToString(",")
                params["handicap"] = handicaps.joinToString(",")
                params["odds"] = odds.joinToString(",")
                params["extra"] = extras.joinToString(",")
                params["better_odds"] = mViewModel?.mBetterOdds ?: "1"
                params["is_follow"] = isFollowOrder
                params["follow_order_id"] = followOrderId

                Log.d("okhttp-bettingddd", "params-=${params}")
                // The result comes back through the mOrderResp and toast observers registered
                // above.
                mViewModel?.postOrderCreate(params)
            }
        }

        initBetSelectList()
        refreshInfos()
        // Asks the view model for fresh odds for this sport and match type once the views are set
        // up.
        mViewModel?.getLatestOdds(sportType, matchType)
    }

    /**
     * Replaces the callback that runs after the user confirms a close notice.
     */
    fun setRefreshOddsCB(refreshOdds: () -> Unit) {
        mRefreshOddsCB = refreshOdds
    }

    /**
     * Shows nothing, only a toast, when maintainStatus is "9029" or the user is a special user.
     * Otherwise it shows the sheet on the manager kept by create, and does nothing if that manager
     * is null.
     */
    fun showDialog() {
        if (arguments?.getParcelable<BettingParamBean>("ARG_PARCELABLE")?.maintainStatus == "9029") {
            Toaster.show(R.string.betting_data_maintenance)
            return
        }

        if (AppConfigHolder.isSpecialUser()) {
            Toaster.show(R.string.betting_anchor_not_bet)
            return
        }

        mFragmentManager?.let { showDialog(it, tag) }
    }

    /**
     * 投注选项Item点击回调
     * **/
    @ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
    class BetSelectListener : IndexedCallback<GameOddBean> {
        override fun onItem(bean: GameOddBean, i: Int) {
        }
    }
}
