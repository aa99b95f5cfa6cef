/*
 * Shows one tab of the bet record list and loads it through BettingRecordViewModel whenever the
 * shared RecordMatches LiveData emits a new type and date. The tab index and style live in the
 * arguments bundle, while the LiveData and the totals callback are plain fields set by
 * newInstance. The first page of each load can post statistics, which are formatted into two
 * strings and handed to the callback.
 */
package com.selreria.betting.feature.record

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.MutableLiveData
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.betting.R
import com.selreria.betting.bean.record.BettingItem
import com.selreria.betting.bean.record.RecordMatches
import com.selreria.betting.bean.record.ReverseRecord
import com.selreria.betting.feature.record.viewdelegate.BettingPassViewDelegate
import com.selreria.betting.feature.record.viewdelegate.ReverseRecordItemView
import com.selreria.common.base.RefreshVMFragment
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.game.bean.BetsRecordsBean
import com.selreria.game.itemview.BetsRecordsDialogItemView
import com.selreria.game.navigation.GameNavigator
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 下注记录列表页：类型与日期来自宿主共享的 [RecordMatches]，页签序号决定结算状态
 */
@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
class BettingRecordFragment : RefreshVMFragment<BettingRecordViewModel>() {

    companion object {
        private const val ARG_INDEX = "arg_index"
        private const val ARG_STYLE = "arg_style"

        /**
         * Uses the default style 0, the look outside the live room.
         */
        fun newInstance(
            index: Int,
            matchesLiveData: MutableLiveData<RecordMatches>,
            callback: (Spannable, Spannable) -> Unit
        ): BettingRecordFragment = newInstance(index, matchesLiveData, 0, callback)

        /**
         * style 1 为直播间样式
         */
        fun newInstance(
            index: Int,
            matchesLiveData: MutableLiveData<RecordMatches>,
            style: Int,
            callback: (Spannable, Spannable) -> Unit
        ): BettingRecordFragment = BettingRecordFragment().apply {
            // Only index and style go into the bundle; the LiveData and callback set below are
            // plain fields and are not saved with it.
            arguments = bundleOf(ARG_INDEX to index, ARG_STYLE to style)
            mMatchesLiveData = matchesLiveData
            mCallback = callback
        }
    }

    private var mMatchesLiveData: MutableLiveData<RecordMatches>? = null

    private var mCallback: ((Spannable, Spannable) -> Unit)? = null

    /**
     * Read from the arguments on each access; 0 when there are no arguments.
     */
    private val mStyle: Int get() = arguments?.getInt(ARG_STYLE) ?: 0

    /**
     * Nothing loads on creation; the first load waits for mMatchesLiveData to emit.
     */
    override fun autoLoad(): Boolean = false

    override fun viewModel(): Class<BettingRecordViewModel> = BettingRecordViewModel::class.java

    override fun adapter(): MultiTypeAdapter {
        return MultiTypeAdapter().apply {
            // Each delegate gets the style, so rows can render differently inside the live room.
            register(BettingItem::class.java, BettingPassViewDelegate(mStyle))
            register(ReverseRecord::class.java, ReverseRecordItemView(mStyle))
            // Opening a record's details passes the view model's current date, or an empty string
            // when none is set yet.
            register(BetsRecordsBean::class.java, BetsRecordsDialogItemView(mStyle) { orderId ->
                GameNavigator.openBetsRecordDetails(orderId, mViewModel.date ?: "", activity)
            })
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        refreshLayout()?.setEnableRefresh(true)
    }

    override fun onPagerEmpty(tips: CharSequence) {
        mStatusView?.showEmpty(
            ResUtils.drawable(R.drawable.theme_ic_no_data), getString(R.string.betting_empty_betting_record)
        )
    }

    override fun initViewModel(vm: BettingRecordViewModel) {
        super.initViewModel(vm)
        // Tab index: 0 all, 1 unsettled, 2 settled, sent to the API as is.
        vm.index = arguments?.getInt(ARG_INDEX) ?: 0
        // Every emission copies type and date into the view model and calls load, so all tabs
        // sharing the LiveData reload together; with no LiveData nothing loads.
        mMatchesLiveData?.observe(this) {
            vm.type = it.type
            vm.date = it.date
            vm.load()
        }
        // Fires only when a first page carries statistics; stake and profit are formatted as money
        // before they reach the callback.
        vm.statistics.observe(this) {
            mCallback?.invoke(
                SpannableString(ResUtils.string(R.string.betting_total_stake, MoneyFormat.format(it.total_stake))),
                SpannableString(ResUtils.string(R.string.betting_total_profit, MoneyFormat.format(it.total_profit)))
            )
        }
    }
}
