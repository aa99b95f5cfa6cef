/*
 * Shows a paged, pull-to-refresh list of wheel award records, with loading driven through
 * WheelRecordsViewModel by the refresh base fragment. The overrides hand that base class its
 * adapter, recycler view, refresh layout and status view, and WheelRecordsItemView renders each
 * WheelRecordBean row. The close button reports to the parent only through a fragment result, and
 * each time the fragment is shown again the list reloads.
 */
package com.selreria.activitys.feature.activitys.wheel

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.activitys.R
import com.selreria.activitys.feature.activitys.wheel.itemview.WheelRecordsItemView
import com.selreria.common.base.BaseRefreshVMFragment
import com.selreria.common.data.entitys.activity.WheelRecordBean
import com.selreria.theme.ui.widgets.NormRefreshView
import com.selreria.theme.ui.widgets.NormalPagerStatusView
import com.selreria.theme.ui.widgets.StatusView
import com.selreria.theme.ui.widgets.clickWithTrigger
import kotlinx.android.synthetic.main.activitys_fragment_winning_records.*

/**
 * @Describe 中奖记录
 */
class WheelRecordsFragment : BaseRefreshVMFragment<WheelRecordsViewModel>() {
    override fun viewModel(): Class<WheelRecordsViewModel> {
        return WheelRecordsViewModel::class.java
    }

    override fun getLayoutId(): Int = R.layout.activitys_fragment_winning_records

    override fun adapter(): MultiTypeAdapter {
        return MultiTypeAdapter().apply {
            register(WheelRecordBean::class.java, WheelRecordsItemView())
        }
    }

    // The transparent background lets the empty or error state show over whatever sits behind this
    // fragment.
    override fun createStatusView(context: Context): StatusView {
        return NormalPagerStatusView(context).apply {
            setBackgroundColor(Color.TRANSPARENT)
        }
    }

    override fun recyclerView(): RecyclerView {
        return rvWinningRecords
    }

    override fun refreshLayout(): NormRefreshView{
        return rlWinningRecords
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        //关闭按钮
        ivClose.clickWithTrigger {
            // An empty bundle is sent, so a listener on this key learns only that closing was
            // requested.
            setFragmentResult("key_records_close", Bundle())
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if(!hidden){
            mViewModel.refresh()
        }
    }
}
