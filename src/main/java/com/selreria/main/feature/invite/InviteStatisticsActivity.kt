/*
 * Shows invite statistics for a chosen date range, which defaults to six days ago through today.
 * initView wires the toolbar search item, the two date fields and the query button, which passes
 * the two date texts to the view model's query. initViewModel binds the statistics LiveData to the
 * counters and money fields, then starts the first load through init using whatever the date
 * fields hold at that moment.
 */
package com.selreria.main.feature.invite

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.Menu
import android.widget.TextView
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.base.BaseVMActivity
import com.selreria.common.data.entitys.invite.InviteStatistics
import com.selreria.common.utils.DateUtils
import com.selreria.common.utils.MoneyFormat
import com.selreria.main.R
import com.selreria.theme.ui.dialog.DatePicketDialog
import com.selreria.theme.ui.widgets.clickWithTrigger
import kotlinx.android.synthetic.main.main_activity_invite_statistics.*
import java.util.Calendar
import java.util.Date

@Route(path = "/main/invite_statistics_activity")
class InviteStatisticsActivity : BaseVMActivity<InviteStatisticsViewModel>() {
    /**
     * One calendar is shared by both pickers, and each pick overwrites only the date fields, so
     * the time of day stays as it was at creation.
     */
    private val calendar = Calendar.getInstance()

    override fun layoutId() = R.layout.main_activity_invite_statistics

    override fun viewModel() = InviteStatisticsViewModel::class.java

    override fun initView() {
        // Returns true for every item, so every menu click is treated as handled, but only the
        // search item does anything.
        getToolbar().setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.search -> RouteNavigator.openInviteSearch()
            }
            true
        }
        setCustomTitle(getString(R.string.main_invite_statistics))
        tvStartDate.clickWithTrigger { pickDate(it) }
        tvEndDate.clickWithTrigger { pickDate(it) }
        // Start date defaults to six days before today
        tvStartDate.text = DateUtils.date2String(Date(System.currentTimeMillis() - 6 * 24 * 60 * 60 * 1000))
        // End date is today, so the default range spans seven calendar days counting both ends;
        // 6*24*60*60*1000 is 518,400,000 ms, which fits in Int.
        tvEndDate.text = DateUtils.date2String(Date())
        tvQuery.clickWithTrigger {
            mViewModel.query(tvStartDate.text.toString(), tvEndDate.text.toString())
        }
    }

    override fun initViewModel(vm: InviteStatisticsViewModel) {
        vm.statistics.observe(this) { info: InviteStatistics ->
            tvRegisterCount.text = info.detail?.register_sum
            tvTopUpCount.text = info.detail?.recharge_sum
            tvExpense.text = MoneyFormat.format(info.detail?.consume)
            tvBetting.text = MoneyFormat.format(info.detail?.bet)
            tvGain.text = MoneyFormat.format(info.detail?.issue_com)
            tvGainSum.text = MoneyFormat.format(info.header?.issue_com)
            tvInviteCount.text = info.header?.invite_num
        }
        // The first load goes through init, so it drives the page loading and error states instead
        // of the loading indicator that query uses.
        vm.init(tvStartDate.text.toString(), tvEndDate.text.toString())
    }

    private fun pickDate(dateView: TextView) {
        DatePicketDialog {
            // Copies only year, month and day from the picked value into the shared calendar.
            calendar.set(Calendar.YEAR, it.get(Calendar.YEAR))
            calendar.set(Calendar.MONTH, it.get(Calendar.MONTH))
            calendar.set(Calendar.DAY_OF_MONTH, it.get(Calendar.DAY_OF_MONTH))
            dateView.text = DateUtils.date2String(calendar.time)
        }.show(supportFragmentManager, "")
    }

    /**
     * Inflates the search menu whose clicks are handled by the toolbar listener in initView.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_search, menu)
        return true
    }
}
