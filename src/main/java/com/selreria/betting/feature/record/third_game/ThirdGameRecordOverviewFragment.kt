/*
 * Shows THIRD_GAME betting records as a list, loaded when a shared MutableLiveData<RecordMatches>
 * emits rather than by the fragment on its own. newInstance stores that live data and
 * initViewModel observes it. Each emission whose type is THIRD_GAME passes its date to
 * ThirdGameRecordRefreshViewModel and then calls load(). initView fills the currency header, turns
 * off load-more and spaces the rows, and the adapter renders only ThirdGameOverview items.
 */
package com.selreria.betting.feature.record.third_game

import com.selreria.common.app.AppConfigHolder
import com.selreria.common.cache.ImageLoader
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.betting.R
import com.selreria.betting.bean.record.RecordMatches
import com.selreria.betting.bean.record.ThirdGameOverview
import com.selreria.common.base.RefreshVMFragment
import com.selreria.common.data.enums.BettingRecordTypeEnum
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.widgets.StatusView
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
class ThirdGameRecordOverviewFragment :
    RefreshVMFragment<ThirdGameRecordRefreshViewModel>() {


    companion object {
        fun newInstance(
            matchesLiveData: MutableLiveData<RecordMatches>,
        ): ThirdGameRecordOverviewFragment =
            ThirdGameRecordOverviewFragment().apply {
                setMatchesLiveData(matchesLiveData)
            }
    }

    /**
     * Null until setMatchesLiveData runs; while it is null, initViewModel registers no observer
     * and the list never loads.
     */
    private var mMatchesLiveData: MutableLiveData<RecordMatches>? = null


    /**
     * Keeps the base status view but clears its background, when it is a View, so the page behind
     * it shows through.
     */
    override fun createStatusView(context: Context): StatusView {
        return super.createStatusView(context).apply {
            (this as? View)?.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.betting_fragment_third_game_list_record
    }

    /**
     * Loading is started only from the observer in initViewModel.
     */
    override fun autoLoad(): Boolean = false

    override fun viewModel(): Class<ThirdGameRecordRefreshViewModel> = ThirdGameRecordRefreshViewModel::class.java

    override fun adapter(): MultiTypeAdapter {
        return MultiTypeAdapter().apply {
            register(ThirdGameOverview::class.java, ThirdGameRecordItemViewDelegate())
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)

        ImageLoader.loadCurrencyIcon(this.view?.findViewById<ImageView>(R.id.ivCurrency))

        // The layout must contain tvCurrencyRatio or the !! throws; a missing global config or
        // currency gives a null text, which the TextView shows as empty.
        this.view?.findViewById<TextView>(R.id.tvCurrencyRatio)!!.text =  AppConfigHolder.globalConfig?.currency?.gameRatioTips()

        refreshLayout()?.setEnableLoadMore(false)
        recyclerView()?.addItemDecoration(object :RecyclerView.ItemDecoration(){
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Every item, including the first, gets the same top gap from SmartUtil.dp2px(5F).
                outRect.top = SmartUtil.dp2px(5F)
            }
        })
    }

    /**
     * The tips passed in are ignored; the empty state always shows the no-data drawable with the
     * empty betting record string.
     */
    override fun onPagerEmpty(tips: CharSequence) {
        mStatusView?.showEmpty(
            ResUtils.drawable(R.drawable.theme_ic_no_data), getString(R.string.betting_empty_betting_record)
        )
    }

    override fun initViewModel(vm: ThirdGameRecordRefreshViewModel) {
        super.initViewModel(vm)
        mMatchesLiveData?.observe(this) {
            // Emissions of any other record type are skipped; for a THIRD_GAME value, its date is
            // handed to the view model before load() is called.
            if (it.type == BettingRecordTypeEnum.THIRD_GAME.value()) {
                vm.setDate(it.date)
                vm.load()
            }
        }
    }


    /**
     * Must run before initViewModel, as newInstance ensures, or no observer is attached.
     */
    fun setMatchesLiveData(matchesLiveData: MutableLiveData<RecordMatches>) {
        mMatchesLiveData = matchesLiveData
    }
}
