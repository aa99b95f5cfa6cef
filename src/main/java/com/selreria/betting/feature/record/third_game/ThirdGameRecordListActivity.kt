/*
 * Shows a paged list of third-party game bet records for one platform and one day, loaded by
 * ThirdGameRecordViewModel. mPlatform is copied into the view model in initViewModel, and mDate
 * picks the starting date button there. Eight date buttons in two radio groups carry date strings
 * in their tags. Checking a button clears the other group, writes its tag to the view model's date
 * and reloads. A toolbar filter item toggles the panel holding these groups.
 */
package com.selreria.betting.feature.record.third_game

import com.selreria.common.app.AppConfigHolder
import com.selreria.common.cache.ImageLoader
import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.Menu
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.betting.R
import com.selreria.common.base.BaseListVMActivity
import com.selreria.common.data.entitys.record.ThirdGameRecord
import com.selreria.common.utils.DateUtils.date2String
import com.selreria.common.utils.DateUtils.date2StringDay
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.support.VerticalDecoration
import com.selreria.theme.ui.widgets.NormRefreshView
import com.selreria.theme.ui.widgets.StatusView
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.util.SmartUtil
import kotlinx.android.synthetic.main.betting_activity_third_game_list_record.*

/**
 * 代表第三方游戏类型的注单记录
 */
@Route(path = "/betting/third_game_list_record_activity")
class ThirdGameRecordListActivity :
    BaseListVMActivity<ThirdGameRecordViewModel>() {

    // Set false while a date pick clears the opposite group, so the callback raised by clearCheck
    // is not taken as a new pick; reset to true at the end of every call.
    private var handleCheckAble: Boolean = true
    @JvmField
    var mTitle: String = ""
    @JvmField
    var mPlatform: String = ""
    @JvmField
    var mDate: String = ""

    override fun layoutId() = R.layout.betting_activity_third_game_list_record

    override fun getRecycleView(): RecyclerView = recyclerView

    override fun getRefreshLayout(): NormRefreshView? = refreshLayout

    override fun adapter(): MultiTypeAdapter {
        return MultiTypeAdapter().apply {
            register(ThirdGameRecord::class.java, ThirdGameDetailsItemViewDelegate())
        }
    }

    override fun createStatusView(context: Context): StatusView {
        // The safe cast skips the transparent background when the status view is not a View.
        return super.createStatusView(context).apply {
            (this as? View)?.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    // Toolbar menu
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.betting_filter, menu)
        return true
    }

    // Ignores both arguments and always shows the fixed no-data icon and empty-record text.
    override fun onPagerEmpty(imgUrl: Drawable?, tips: String) {
        mStatusView?.showEmpty(
            ResUtils.drawable(R.drawable.theme_ic_no_data),
            getString(R.string.betting_empty_betting_record)
        )
    }

    override fun initView() {
        super.initView()
        setCustomTitle(mTitle)

        ImageLoader.loadCurrencyIcon(ivCurrency)
        refreshLayout.updateLayoutParams<ConstraintLayout.LayoutParams> {
            setMargins(0, SmartUtil.dp2px(5f), 0, 0)
        }

        recyclerView.setBackgroundColor(Color.WHITE)
        recyclerView.addItemDecoration(
            VerticalDecoration().apply {
                this.margin = SmartUtil.dp2px(15f)
                this.color = ResUtils.color(R.color.theme_colorPartingLine)
                this.dividerHeight = SmartUtil.dp2px(1f)
            }
        )

        // Safe calls give null when no global config or currency is present, leaving the text
        // empty.
        tvCurrencyRatio.text = AppConfigHolder.globalConfig?.currency?.gameRatioTips()

        //filter pop
        getToolbar().setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.filter -> {
                    filterGroup.visibility = if (filterGroup.isVisible) View.GONE else View.VISIBLE
                }
            }
            return@setOnMenuItemClickListener true
        }
    }

    override fun initViewModel(vm: ThirdGameRecordViewModel) {
        super.initViewModel(vm)
        // Must run before initDateRadioGroup, because checking the starting button there starts
        // the first load.
        vm.platform = mPlatform
        initDateRadioGroup()
    }

    private fun initDateRadioGroup(){
        // show date
        val currentTimeMis = System.currentTimeMillis()
        radioBtnToday.tag = date2String(currentTimeMis)

        // One day is 1000*60*60*24 = 86,400,000 ms, computed as an Int; even seven days
        // (604,800,000) stays below Int.MAX_VALUE before the Long subtraction.
        radioBtnYesterday.tag = date2String(currentTimeMis-1000*60*60*24)
        val beforeYesterday = currentTimeMis-1000*60*60*24*2
        radioBtnBeforeYesterday.tag = date2String(beforeYesterday)
        // From the day before yesterday on, labels show the day from date2StringDay, while today
        // and yesterday keep their layout text.
        radioBtnBeforeYesterday.text = getString(R.string.betting_placeholder_num, date2StringDay(beforeYesterday).toString())

        val start3DaysTimeMis = currentTimeMis-1000*60*60*24*3
        // Button numbers run backwards: radioBtn5 is three days ago and radioBtn1 seven days ago.
        radioBtn5.tag = date2String(start3DaysTimeMis)
        radioBtn5.text = getString(R.string.betting_placeholder_num, date2StringDay(start3DaysTimeMis).toString())

        val start4DaysTimeMis = currentTimeMis-1000*60*60*24*4
        radioBtn4.tag = date2String(start4DaysTimeMis)
        radioBtn4.text = getString(R.string.betting_placeholder_num, date2StringDay(start4DaysTimeMis).toString())

        val start5DaysTimeMis = currentTimeMis-1000*60*60*24*5
        radioBtn3.tag = date2String(start5DaysTimeMis)
        radioBtn3.text = getString(R.string.betting_placeholder_num, date2StringDay(start5DaysTimeMis).toString())

        val start6DaysTimeMis = currentTimeMis-1000*60*60*24*6
        radioBtn2.tag = date2String(start6DaysTimeMis)
        radioBtn2.text = getString(R.string.betting_placeholder_num, date2StringDay(start6DaysTimeMis).toString())

        val start7DaysTimeMis = currentTimeMis-1000*60*60*24*7
        radioBtn1.tag = date2String(start7DaysTimeMis)
        radioBtn1.text = getString(R.string.betting_placeholder_num, date2StringDay(start7DaysTimeMis).toString())

        // Each listener clears the other group, so both groups behave as one set with one checked
        // button.
        radioGroup1.setOnCheckedChangeListener { group, checkedId ->
            handleOnDateChecked(radioGroup2, checkedId)
        }
        radioGroup2.setOnCheckedChangeListener { group, checkedId ->
            handleOnDateChecked(radioGroup1, checkedId)
        }

        if(mDate.isEmpty()){
            mDate = radioBtnToday.tag.toString()
        }
        // Checking the matching button fires the listener above, which sets the date and loads. If
        // mDate matches no tag, nothing is checked and nothing loads.
        for(radioButton in radioGroup1.children){
            if(radioButton.tag.toString() == mDate && radioButton is RadioButton){
                radioButton.isChecked = true
            }
        }
        for(radioButton in radioGroup2.children){
            if(radioButton.tag.toString() == mDate && radioButton is RadioButton){
                radioButton.isChecked = true
            }
        }

        // Tapping the backdrop closes the filter panel.
        viewBg.clickWithTrigger {
            filterGroup.visibility = View.GONE
        }
        filterLl.clickWithTrigger {
            //防止点击原型穿透事件
        }
    }

    private fun handleOnDateChecked(radioGroup: RadioGroup, checkedId: Int) {
        // The listener gets -1 when clearCheck empties a group, so such calls only reset the flag.
        if (checkedId != -1) {
            if(handleCheckAble){
                handleCheckAble = false
                radioGroup.clearCheck()

                // The date becomes null if the tag is not a String.
                mViewModel.date = findViewById<RadioButton>(checkedId).tag as? String
                mViewModel.load()

                filterGroup.visibility = View.GONE
            }
        }
        handleCheckAble = true
    }

    // The first load comes from checking the starting date button in initDateRadioGroup.
    override fun autoLoad() = false

    override fun viewModel(): Class<ThirdGameRecordViewModel> = ThirdGameRecordViewModel::class.java

}
