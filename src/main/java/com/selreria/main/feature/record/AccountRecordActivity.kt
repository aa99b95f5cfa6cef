/*
 * Shows a paged list of account records under a monthly income and expense summary. The recycler
 * view, refresh layout, adapter and layout given here are handed to BaseListVMActivity, and each
 * AccountRecord row is drawn by AccountRecordViewDelegate. The view model's monthStatistics fills
 * the summary texts. The date picker writes the chosen date into the view model's currentCalendar
 * and then calls reload(), so the next load uses that date.
 */
package com.selreria.main.feature.record

import android.view.Menu
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.base.BaseListVMActivity
import com.selreria.common.data.entitys.record.AccountRecord
import com.selreria.common.utils.DateUtils
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.main.R
import com.selreria.theme.ui.dialog.YMDatePicketDialog
import com.selreria.theme.ui.widgets.NormRefreshView
import com.selreria.theme.ui.widgets.NormalPagerStatusView
import com.selreria.theme.ui.widgets.clickWithTrigger
import java.util.Calendar

/**
 * 明细记录
 */
class AccountRecordActivity : BaseListVMActivity<AccountRecordViewModel>() {

    override fun getRecycleView() = findViewById<RecyclerView>(R.id.recyclerView)

    override fun getRefreshLayout() = findViewById<NormRefreshView>(R.id.refreshLayout)

    override fun initView() {
        super.initView()
        // 初始化标题和Toolbar
        setCustomTitle(getString(R.string.main_account_record))
        // Every menu item click returns true, so all items count as handled, but only the filter
        // item from main_filter opens RecordTypesDialogFragment.
        getToolbar()?.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.filter) {
                RecordTypesDialogFragment().show(supportFragmentManager, "")
            }
            return@setOnMenuItemClickListener true
        }
        getRecycleView().addItemDecoration(AccountRecordItemDecoration())
        findViewById<ImageView>(R.id.ivDatePicker).clickWithTrigger {
            pickDate()
        }
    }

    override fun initViewModel(vm: AccountRecordViewModel) {
        // The month label reads "current month" only when statistics.month equals today's month as
        // formatted by DateUtils.date2MonthString; otherwise it shows statistics.month as it is.
        super.initViewModel(vm)
        // 订阅月统计数据更新
        vm.monthStatistics.observe(this){ statistics ->
            findViewById<TextView>(R.id.tvMonth).text = if (statistics.month == DateUtils.date2MonthString(Calendar.getInstance().time)) ResUtils.string(R.string.main_current_month) else statistics.month
            findViewById<TextView>(R.id.tvIncome).text = getString(R.string.main_income_money, MoneyFormat.format(statistics.in_money))
            findViewById<TextView>(R.id.tvExpend).text = getString(R.string.main_expense_money, MoneyFormat.format(statistics.out_money))
        }
    }

    override fun adapter(): MultiTypeAdapter = MultiTypeAdapter().apply {
        register(AccountRecord::class.java, AccountRecordViewDelegate())
    }

    override fun layoutId(): Int = R.layout.main_activity_account_record

    override fun viewModel(): Class<AccountRecordViewModel> = AccountRecordViewModel::class.java

    /**
     * Hiding recordPagerStatusView here clears an empty message left by onPagerEmpty once rows
     * arrive.
     */
    override fun onContent() {
        super.onContent()
        // UI相关操作
        findViewById<NormalPagerStatusView>(R.id.recordPagerStatusView).hide()
    }

    override fun onPagerEmpty(tips: String) {
        // The empty tips go to recordPagerStatusView inside the content state that onContent sets.
        super.onContent()
        findViewById<NormalPagerStatusView>(R.id.recordPagerStatusView).showEmpty(tips)
    }

    private fun pickDate() {
        // The same currentCalendar is changed in place, not replaced; Calendar.DATE and
        // DAY_OF_MONTH are the same field.
        YMDatePicketDialog(onDateSelected = {
            // 更新日期并触发数据重新加载
            mViewModel.currentCalendar.apply {
                set(Calendar.YEAR, it.get(Calendar.YEAR))
                set(Calendar.MONTH, it.get(Calendar.MONTH))
                set(Calendar.DAY_OF_MONTH, it.get(Calendar.DATE))
            }
            
            mViewModel.reload()
        }).show(supportFragmentManager, "")
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.main_filter, menu)
        // Returning true makes the inflated filter menu show in the toolbar.
        return true
    }
}
