/*
 * Shows the user's wallet balance and a list of third-party game platform accounts, from which a
 * transfer dialog can be opened for each platform, all balances refreshed, or all game scores
 * recalled. initViewModel registers observers on the view model and UserLiveData, requests all
 * balances, then builds the list. mGamePlatformList fills gameAccountList and the adapter and
 * pushes the total balance into UserLiveData. mGameAccounts swaps in one refreshed platform entry.
 */
package com.selreria.thirdgame

import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.Rect
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.base.BaseVMActivity
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.entitys.thirdgame.GameAccountBean
import com.selreria.common.extensions.toDoubleOrZero
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.AnimUtil
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.dialog.CommonDialog
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.android.synthetic.main.third_game_activity_score_exchange.*

@Route(path = "/third_game/score_exchange_activity")
@ModuleAnnotation("ef05853c2c10ad780888bed2fdde587e34d10798")
class ScoreExchangeActivity : BaseVMActivity<ThirdGameViewModel>() {

    //三方平台列表
    private val gameAccountList: MutableList<GameAccountBean> = mutableListOf()
    // Created in initScoreExchange. Until then it is null, so the adapter updates made through ?.
    // in the observers are skipped.
    private var mPlatformExchangeTypeAdapter: MultiTypeAdapter? = null

    /**
     * 客服
     */
    private fun initCustomerService() {
        val customerServiceText = ResUtils.string(R.string.common_contact_cs)
        val ss = SpannableString(
            ResUtils.string(
                R.string.common_in_doubt,
                customerServiceText
            )
        )
        // Finds the contact-support phrase inside the formatted tip. If it is not found, indexOf
        // returns -1 and the tip is shown as plain text with no colour and no click.
        val startIndex = ss.indexOf(customerServiceText)
        if (startIndex >= 0) {
            ss.setSpan(
                ForegroundColorSpan(ResUtils.color(R.color.theme_textColorHighlight)),
                startIndex,
                startIndex + customerServiceText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ss.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        RouteNavigator.openCustomerService()
                    }

                    // The empty override stops ClickableSpan from applying its default link colour
                    // and underline, so only the highlight colour from the ForegroundColorSpan
                    // shows.
                    override fun updateDrawState(ds: TextPaint) {

                    }
                },
                startIndex, startIndex + customerServiceText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        tvTips.text = ss
        // A ClickableSpan only receives taps with LinkMovementMethod set, and the transparent
        // highlight hides the pressed-state background.
        tvTips.movementMethod = LinkMovementMethod.getInstance()
        tvTips.highlightColor = ResUtils.color(android.R.color.transparent)
    }

    //初始化额度转换列表
    private fun initScoreExchange() {
        rvScoreExchange.setHasFixedSize(true)
        rvScoreExchange.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mPlatformExchangeTypeAdapter = MultiTypeAdapter()
        // Before opening the dialog, the click fetches the platform's latest account. It uses the
        // first returned balance and falls back to the list item's balance when nothing is
        // returned. Items with a null platform do nothing.
        mPlatformExchangeTypeAdapter?.register(
            GameAccountBean::class.java,
            ExchangePlatformItemView(
                callback = { transType, it ->
                    it.platform?.let { platform ->
                        mViewModel.getThirdAccounts(platform) { account ->
                            val currentBalance =  account?.getOrNull(0)?.balance
                                ?: it.balance
                            val scoreTransDialog = ScoreTransDialog().apply {
                                arguments = bundleOf(
                                    "arg_game_platform" to it.platform,
                                    "arg_game_balance" to currentBalance,
                                    "arg_game_name" to it.name,
                                    "arg_trans_type" to transType
                                )
                            }
                            scoreTransDialog.show(supportFragmentManager, "")
                        }
                    }
                },
                refreshAccount = { platform ->
                    mViewModel.getThirdAccounts(platform)
                }
            )
        )
        rvScoreExchange.adapter = mPlatformExchangeTypeAdapter
        //添加itemdecoration间距
        rvScoreExchange.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Every item, including the first, gets a 5dp gap above it.
                outRect.top = SmartUtil.dp2px(5.0f)
            }
        })
    }

    private fun refreshAllBalance() {
        mViewModel.getThirdAllBalances()
    }

    override fun viewModel(): Class<ThirdGameViewModel> = ThirdGameViewModel::class.java
    override fun layoutId(): Int = R.layout.third_game_activity_score_exchange

    override fun initView() {
        setCustomTitle(getString(R.string.third_game_exchange))
        ImageLoader.loadCurrencyIcon(ivCoinIcon)
        ImageLoader.loadCurrencyIcon(ivCoinIcon1)
        ivBalanceRefresh.clickWithTrigger {
            // The animation is only visual feedback: it always runs for 500ms, however long the
            // balance request takes.
            ivBalanceRefresh.startAnimation(AnimUtil.getRotateAnimation(0f, 360f, 500))
            refreshAllBalance()
        }
        btnScoreBack.clickWithTrigger {
            // The outcome comes back through mLowerAllScore, whose observer shows the notice.
            mViewModel.postThirdLowerAllScore()
        }
        // If the global config or its currency is null, the rule text is set to null.
        tvTransRule.text = AppConfigHolder.globalConfig?.currency?.gameRatioTips()
        initCustomerService()
    }

    override fun initViewModel(vm: ThirdGameViewModel) {
        UserLiveData.getInstance().observe(this) {
            tvBalance.text = UserLiveData.getInstance().value?.formatBalance()
        }
        vm.mGamePlatformList.observe(this) {
            // Writing the modified user back as the value re-emits it, which triggers the
            // tvBalance observer above. A null balance becomes 0.0.
            UserLiveData.getInstance().value?.apply {
                balance = it.balance?.toDoubleOrZero() ?: 0.0
                UserLiveData.getInstance().value = this
            }
            // The list is replaced only when the response carries one. A null list keeps the
            // previous entries.
            it.list?.let {
                gameAccountList.clear()
                gameAccountList.addAll(it)
                mPlatformExchangeTypeAdapter?.apply {
                    items = it
                    notifyDataSetChanged()
                }
            }
        }
        vm.mLowerAllScore.observe(this) {
            if (it == 1) {
                CommonDialog.newInstance(
                    msg = getString(R.string.third_game_recycling_notice),
                    positive = getString(R.string.theme_confirm)).apply {
                    show(supportFragmentManager, "")
                }
                // Resetting to 0 stops the notice from appearing again when LiveData re-delivers
                // the last value, for example after the activity is recreated.
                vm.mLowerAllScore.value = 0
            }
        }
        //三方平台额度
        vm.mGameAccounts.observe(this){
            // Only the first returned account is used. It replaces, in place, every list entry
            // with the same non-blank platform. For example, a result of [{platform "A"}]
            // overwrites entry "A" and keeps its position.
            if(it.isNotEmpty()){
                for (index in gameAccountList.indices) {
                    if (!it[0].platform.isNullOrBlank() && it[0].platform == gameAccountList[index].platform) {
                        gameAccountList[index] = it[0]
                    }
                }
                mPlatformExchangeTypeAdapter?.apply {
                    items = gameAccountList
                    notifyDataSetChanged()
                }
            }
        }
        //三方平台余额 -> 更新余额
        vm.getThirdAllBalances()

        //加载列表
        initScoreExchange()
    }
}
