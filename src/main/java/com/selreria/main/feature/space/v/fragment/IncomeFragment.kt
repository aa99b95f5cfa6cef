/*
 * Shows an anchor's income for a chosen period. A radio group picks today, yesterday or the last
 * seven days, and each pick or pull-to-refresh asks IncomeViewModel for records under that period
 * code. The view model's data then fills the current- and last-month totals and the record list,
 * and ends the refresh animation.
 */
package com.selreria.main.feature.space.v.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.base.BaseVMFragment
import com.selreria.common.data.entitys.space.AnchorIncomeRecord
import com.selreria.main.R
import com.selreria.main.feature.space.v.viewdelegate.IncomeViewDelegate
import com.selreria.main.feature.space.vm.IncomeViewModel
import com.selreria.theme.ui.dialog.CommonDialog
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * 直播间-收益详情
 */
class IncomeFragment : BaseVMFragment<IncomeViewModel>() {
    override fun viewModel() = IncomeViewModel::class.java

    override fun getLayoutId(): Int = R.layout.main_fragment_income

    private val mAdapter = MultiTypeAdapter().apply {
        register(AnchorIncomeRecord.ItemAnchorIncomeRecord::class.java, IncomeViewDelegate())
    }


    /**
     * Maps the checked radio id to a period code, e.g. radioYesterday gives 2. Any other id,
     * including -1 when nothing is checked, falls back to 1.
     */
    private fun checkedType(checkedId: Int): Int{
        return when (checkedId) {
            R.id.radioToday -> 1
            R.id.radioYesterday -> 2
            R.id.radioInSevenDays -> 3
            else -> 1
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        this.view?.findViewById<ImageView>(R.id.ivWarn)?.clickWithTrigger {
            val dialog = CommonDialog.newInstance(
                getString(R.string.main_warning),
                getString(R.string.main_warning_live_income),
                positive = getString(R.string.theme_know),
                gravity = Gravity.START
            )
            dialog.show(childFragmentManager, "")
        }
        // Pull-to-refresh rereads the group's current selection, so it reloads the period already
        // on screen. It passes false, where the radio listener keeps the default.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            mViewModel.getIncomeRecord(checkedType(requireView().findViewById<RadioGroup>(R.id.radioGroup).checkedRadioButtonId), false)
        }
        requireView().findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { _, checkedId ->
            mViewModel.getIncomeRecord(checkedType(checkedId))
        }
    }

    override fun initViewModel(vm: IncomeViewModel) {
        // Each emission replaces the whole list. A null value blanks both totals and empties the
        // list.
        vm.data.observe(this) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            requireView().findViewById<TextView>(R.id.tvCurrentMonthIncome).text = it?.current_month_income
            requireView().findViewById<TextView>(R.id.tvLastMonthIncome).text = it?.last_month_income
            requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
            requireView().findViewById<RecyclerView>(R.id.recyclerView).isNestedScrollingEnabled = false
            mAdapter.items = it?.listData() ?: emptyList()
            mAdapter.notifyDataSetChanged()
        }
        // Checking radioToday fires the listener set in initView and so makes the first request,
        // with code 1. RadioGroup.check fires that listener only when the checked id changes, so a
        // group already on radioToday triggers nothing.
        requireView().findViewById<RadioGroup>(R.id.radioGroup).check(R.id.radioToday)
    }
}
