/*
 * Shows the issuing banks held by SelectBankViewModel, filters them by name as the user types, and
 * returns the tapped bank to the calling screen. The view model's bankList keeps the full list.
 * Each search rebuilds selectBankList from it and assigns that list to mViewModel.items. A tap
 * serializes the bank with Gson, puts it in the result intent as "selectbank" with RESULT_OK, and
 * finishes the activity. Each lifecycle override wraps its super call in WsAppMonitor begin and
 * end calls that pass the class name.
 */
package com.selreria.topup.feature.bank

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.Gson
import com.selreria.common.base.BaseListVMActivity
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.widgets.ClearEditText
import com.selreria.theme.ui.widgets.NormRefreshView
import com.selreria.topup.R
import com.selreria.topup.entity.IssuingBank
import com.selreria.topup.feature.bank.itemdelegate.BankItemDelegate
import com.alberio.apm.agent.impl.instrumentation.cub.WsAppMonitor
import com.alberio.muf.plugin.ModuleAnnotation

@Route(path = "/topup/select_bank_card_activity")
@ModuleAnnotation("549b1bf71b6174d0f61913267aed2f294c403a87")
class SelectBankActivity : BaseListVMActivity<SelectBankViewModel>() {

    /**
     * Holds the search result. The same instance is cleared and refilled on every text change, so
     * mViewModel.items always gets this one list object, not a new one.
     */
    private val selectBankList: MutableList<IssuingBank> = mutableListOf()

    override fun layoutId(): Int = R.layout.topup_activity_select_bank

    override fun adapter(): MultiTypeAdapter {
        val adapter = MultiTypeAdapter()
        // The caller receives the bank only as a JSON string under "selectbank". It must parse
        // that string back into an IssuingBank.
        adapter.register(IssuingBank::class.java, BankItemDelegate { item ->
            val resultIntent = Intent()
            resultIntent.putExtra("selectbank", Gson().toJson(item))
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        })
        return adapter
    }

    override fun getRecycleView(): RecyclerView = findViewById(R.id.recyclerView)

    override fun getRefreshLayout(): NormRefreshView = findViewById(R.id.refreshLayout)

    override fun viewModel(): Class<SelectBankViewModel> = SelectBankViewModel::class.java


    override fun initView() {
        super.initView()
        setCustomTitle(ResUtils.string(R.string.topup_select_issuing_bank))
        // Both pull-to-refresh and load-more are switched off, so this screen offers no refresh or
        // paging gesture.
        getRefreshLayout().setEnableRefresh(false)
        getRefreshLayout().setEnableLoadMore(false)
        val searchKey = findViewById<ClearEditText>(R.id.etSearchKey)
        searchKey.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

            // Both the bank name and the search key are lowercased before the contains check. For
            // example, the key "BAN" matches "Bank A". An empty key matches every bank that has a
            // name. A bank with a null name is always skipped, even when the key is empty.
            override fun afterTextChanged(editable: Editable) {
                val lastSearchKey = editable.toString()
                selectBankList.clear()
                for (bank in mViewModel.bankList) {
                    val bankName = bank.name ?: continue
                    val isContain = bankName.lowercase().contains(lastSearchKey.lowercase())
                    if (isContain) selectBankList.add(bank)
                }
                // The filter reads the view model's full bankList, so narrowing and then widening
                // the key brings back banks that an earlier search hid.
                mViewModel.items.value = selectBankList
            }
        })
    }

    public override fun onCreate(bundle: Bundle?) {
        // The begin call comes before super and the end call after it, so the measured span
        // includes the base class's own work. The other lifecycle methods below follow the same
        // order.
        WsAppMonitor.activityOnCreateBegin(this, "com.selreria.topup.feature.bank.SelectBankActivity", bundle)
        super.onCreate(bundle)
        WsAppMonitor.activityOnCreateEnd(this)
    }

    public override fun onDestroy() {
        WsAppMonitor.activityOnDestroyBegin(this, "com.selreria.topup.feature.bank.SelectBankActivity")
        super.onDestroy()
        WsAppMonitor.activityOnDestroyEnd(this)
    }

    public override fun onPause() {
        WsAppMonitor.activityOnPauseBegin(this, "com.selreria.topup.feature.bank.SelectBankActivity")
        super.onPause()
        WsAppMonitor.activityOnPauseEnd(this)
    }

    public override fun onRestart() {
        WsAppMonitor.activityOnRestartBegin(this, "com.selreria.topup.feature.bank.SelectBankActivity")
        super.onRestart()
        WsAppMonitor.activityOnRestartEnd(this)
    }

    public override fun onResume() {
        WsAppMonitor.activityOnResumeBegin(this, "com.selreria.topup.feature.bank.SelectBankActivity")
        super.onResume()
        WsAppMonitor.activityOnResumeEnd(this)
    }

    public override fun onStart() {
        WsAppMonitor.activityOnStartBegin(this, "com.selreria.topup.feature.bank.SelectBankActivity")
        super.onStart()
        WsAppMonitor.activityOnStartEnd(this)
    }

    public override fun onStop() {
        WsAppMonitor.activityOnStopBegin(this, "com.selreria.topup.feature.bank.SelectBankActivity")
        super.onStop()
        WsAppMonitor.activityOnStopEnd(this)
    }
}
