/*
 * Shows betting records filtered by game type and by one of eight days (today back to seven days
 * ago). One MutableLiveData<RecordMatches> holds the current type and date: the type radio group
 * and the two date radio groups change its fields and then assign the same object back to notify
 * observers. The observer in initView either hosts a third-game overview fragment or shows a
 * three-tab pager of BettingRecordFragment instances, which get the same LiveData and report
 * totals back through setTotal. initView sets up the type buttons, then the date groups, then the
 * pager, and registers the observer last, so the observer first sees a value that already has a
 * type and today's date.
 */
package com.selreria.betting.feature.record

import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.view.Gravity
import android.view.Menu
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.google.android.material.tabs.TabLayoutMediator
import com.selreria.betting.R
import com.selreria.betting.bean.record.RecordMatches
import com.selreria.betting.feature.record.third_game.ThirdGameRecordOverviewFragment
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.base.BaseActivity
import com.selreria.common.data.enums.BettingRecordTypeEnum
import com.selreria.common.utils.DateUtils
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.SPHelper
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.apm.agent.impl.instrumentation.cub.WsActionMonitor
import com.alberio.apm.agent.impl.instrumentation.cub.WsAppMonitor
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.android.synthetic.main.betting_activity_betting_record.*

/**
 * @描述 下注记录页面
 *
 **/
@Route(path = "/betting/betting_record_activity")
@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
class BettingRecordActivity : BaseActivity() {

    // Injected from the route extra "arg_betting_record_type"; initView treats a value of 0 as an
    // entry from the mine page and replaces it with the saved type.
    @JvmField
    @Autowired(name = "arg_betting_record_type")
    var mRecordType: Int = BettingRecordTypeEnum.SPORT.value()

    //第三方游戏
    private val TAG_THIRD_GAME_RECORD_FRAGMENT = "tag_third_game_record_fragment"

    // When true, each type picked in the type group is saved under "RecordType" so the next entry
    // from the mine page restores it.
    private var isFromMine: Boolean = false //是否从我的过来的

    // Maps each date radio button's view id to the date string stored in its tag; filled in
    // initDateRadioGroup and read in handleOnDateChecked.
    private val dateMap = mutableMapOf<Int, String?>()

    // Cleared while one date change is handled, so nested listener calls caused by clearing the
    // other date group do nothing; it is always set back to true afterwards.
    private var handleCheckAble = true
    // Kept so refreshViewPager can detach the current mediator before it attaches a new one with
    // different tab labels.
    private var mTabMediator: TabLayoutMediator? = null
    // Shared filter state that starts as a default RecordMatches, so the `value?.` accesses below
    // find an object from the start; it is passed to every record fragment.
    private val mMatchesLiveData = MutableLiveData<RecordMatches>().apply {
        value = RecordMatches()

    }

    // Layout that supplies the synthetic views used below: toolbar overlays, date groups, pager,
    // third-game container and totals bar.
    override fun layoutId() = R.layout.betting_activity_betting_record

    override fun initView() {
        // Type 0 means the mine page opened this screen: the saved type is used, falling back to
        // SPORT when nothing is stored.
        if (mRecordType == 0) {
            isFromMine = true
            mRecordType = SPHelper.getIntValue("RecordType", BettingRecordTypeEnum.SPORT.value())
                ?: BettingRecordTypeEnum.SPORT.value()
        }
        // The filter item toggles the date panel. Opening it hides the type group, so only one
        // overlay shows at a time. The listener always returns true, and the monitor's exit call
        // runs in finally even if the handler throws.
        getToolbar().setOnMenuItemClickListener {
            try {
                WsActionMonitor.onMenuItemClickEventEnter(
                    BettingRecordActivity::class.java,
                    "com.selreria.betting.feature.record.BettingRecordActivity", it
                )
                when (it.itemId) {
                    R.id.filter -> {
                        filterGroup.visibility =
                            if (filterGroup.visibility == View.VISIBLE) {
                                View.GONE
                            } else {
                                recordTypeGroup.visibility = View.GONE
                                View.VISIBLE
                            }

                    }
                }
                true
            } finally {
                WsActionMonitor.onMenuItemClickEventExit(BettingRecordActivity::class.java)
            }
        }
        initRecordType()
        initDateRadioGroup()
        initTabViewPager()
        // Runs on every assignment to the LiveData, including when the same object is assigned
        // again after a field change.
        mMatchesLiveData.observe(this) {
            val lastThirdFragment = supportFragmentManager.findFragmentByTag(
                TAG_THIRD_GAME_RECORD_FRAGMENT
            )
            if (it.type == BettingRecordTypeEnum.THIRD_GAME.value()) {

                flThirdGame.visibility = View.VISIBLE
                llBottom.visibility = View.GONE
                // On later date changes while third-game records are shown, the fragment is
                // already added, so no second copy is added.
                if (lastThirdFragment != null && lastThirdFragment.isAdded) {
                    return@observe
                }
                supportFragmentManager.beginTransaction().add(
                    R.id.flThirdGame,
                    ThirdGameRecordOverviewFragment.newInstance(mMatchesLiveData),
                    TAG_THIRD_GAME_RECORD_FRAGMENT
                ).commit()
            } else {

                // The REVERSE ("other games") type has no status tabs, so the tab strip is hidden;
                // the pager stays.
                tabLayout.visibility = if (it.type == BettingRecordTypeEnum.REVERSE.value()) {

                    View.GONE
                } else {

                    View.VISIBLE
                }
                refreshViewPager(mMatchesLiveData.value?.type)
                // Leaving the third-game type removes its fragment so that it is added fresh the
                // next time the type is chosen.
                if (lastThirdFragment != null) {
                    supportFragmentManager.beginTransaction().remove(lastThirdFragment).commit()
                }
                flThirdGame.visibility = View.GONE
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.betting_filter, menu)
        return true
    }

    private fun initRecordType() {
        // Counts every configured type, including values that get no button below; a count above 1
        // turns the title into a type picker.
        var typeCount = AppConfigHolder.globalConfig?.support_game?.size ?: 0
        // Buttons are added in support_game order; values that match none of the four branches add
        // no button.
        AppConfigHolder.globalConfig?.support_game?.forEach {
            when (it) {
                BettingRecordTypeEnum.LOTTERY.value() -> {  //彩票
                    initRadioButton(ResUtils.string(R.string.game_lottery_game), it)
                }
                BettingRecordTypeEnum.SPORT.value() -> {
                    initRadioButton(ResUtils.string(R.string.betting_sport_betting), it)
                }
                // Third-game records have no totals bar, so it is hidden as soon as this type is
                // configured.
                BettingRecordTypeEnum.THIRD_GAME.value() -> {//接入第三方游戏
                    llBottom.visibility = View.GONE
                    initRadioButton(ResUtils.string(R.string.betting_third_game), it)

                }
                BettingRecordTypeEnum.REVERSE.value() -> {//其他游戏
                    initRadioButton(ResUtils.string(R.string.common_other_games), it)

                }
            }
        }
        if (typeCount > 1) {
            // The down arrow on the title shows that tapping it opens the type list.
            getTvTitle().compoundDrawablePadding = SmartUtil.dp2px(3f)
            getTvTitle().setCompoundDrawablesWithIntrinsicBounds(
                0, 0, R.drawable.betting_ic_game_down_arrow, 0
            )
            getTvTitle().clickWithTrigger {
                recordTypeGroup.visibility = View.VISIBLE
                filterGroup.visibility = View.GONE
            }
        }
        // Tapping the type overlay outside a choice closes it.
        recordTypeGroup.clickWithTrigger {
            recordTypeGroup.visibility = View.GONE
        }
        recordTypeGroup.setOnCheckedChangeListener { group, checkedId ->
            val radioButton = group.findViewById<RadioButton>(checkedId)
            setCustomTitle(radioButton.text.toString())
            recordTypeGroup.visibility = View.GONE
            // The button's position is used as an index into support_game. Example: support_game =
            // [LOTTERY, SPORT] and the second button is tapped → index 1 → SPORT. An index past
            // the list gives null.
            val index = group.children.indexOf(radioButton)
            val recordType =
                AppConfigHolder.globalConfig?.support_game?.getOrNull(index)
            if (isFromMine && recordType != null) {
                SPHelper.setIntValue("RecordType", recordType)
            }
            // The type is changed in place; the assignment that notifies observers happens below.
            mMatchesLiveData.value?.also {
                it.type = recordType
            }
            // Checking a button that is already checked does not fire the listener, so with today
            // selected the value is assigned again by hand. Otherwise checking today runs
            // handleOnDateChecked, which sets today's date and notifies observers. Either way,
            // changing the type resets the date to today.
            if (radioBtnToday.isChecked) {
                mMatchesLiveData.value = mMatchesLiveData.value
            } else {
                radioBtnToday.isChecked = true
            }
        }
    }

    private fun initTabViewPager() {
        // Tab labels depend on the starting type: lottery uses undrawn/winning, and every other
        // type uses unsettled/settled.
        val list =
            if (mRecordType == BettingRecordTypeEnum.LOTTERY.value()) {
                arrayListOf(
                    ResUtils.string(R.string.betting_all),
                    ResUtils.string(R.string.game_bet_record_state_undraw),
                    ResUtils.string(R.string.game_winning),
                )
            } else {
                arrayListOf(
                    ResUtils.string(R.string.betting_all),
                    ResUtils.string(R.string.betting_no_settlement),
                    ResUtils.string(R.string.betting_settled),
                )
            }

        // Positions 0, 1 and 2 match the three tab labels. Each fragment shares the filter
        // LiveData and reports its totals to setTotal.
        val fragmentList: MutableList<Fragment> = ArrayList()
        fragmentList.add(
            BettingRecordFragment.newInstance(
                0, mMatchesLiveData
            ) { totalStake, totalProfit ->
                setTotal(
                    totalStake, totalProfit
                )
            })
        fragmentList.add(
            BettingRecordFragment.newInstance(
                1, mMatchesLiveData
            ) { totalStake, totalProfit ->
                setTotal(
                    totalStake, totalProfit
                )
            })
        fragmentList.add(
            BettingRecordFragment.newInstance(
                2, mMatchesLiveData
            ) { totalStake, totalProfit ->
                setTotal(
                    totalStake, totalProfit
                )
            })
        // The adapter hands out the fragment instances built above instead of creating new ones.
        viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return fragmentList.size
            }

            override fun createFragment(position: Int): Fragment {
                return fragmentList[position]
            }
        }

        // Each tab gets a centered TextView styled with BettingRecordTabText.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            val customView = TextView(this)
            customView.setTextAppearance(
                this@BettingRecordActivity, R.style.BettingRecordTabText
            )
            customView.text = list[position]
            customView.gravity = Gravity.CENTER
            tab.customView = customView
        }.also { mTabMediator = it }.attach()
    }

    // Builds one borderless, full-width type button; its id comes from generateViewId so dateMap
    // and the type group never share ids.
    private fun initRadioButton(title: String, type: Int) {
        val itemRadioButton =
            RadioButton(this).apply {
                id = View.generateViewId()
                val itemMargin = SmartUtil.dp2px(4f)
                text = title
                gravity = Gravity.CENTER
                setButtonDrawable(0)//隐藏按钮
                setBackgroundColor(Color.WHITE)
                setPadding(0, itemMargin, 0, itemMargin)
                textSize = 18f
                setTextColor(
                    ResourcesCompat.getColorStateList(
                        resources, R.color.betting_selector_text_color_choose_game, null
                    )
                )
            }
        // The button for the current type starts checked, the toolbar title shows its label, and
        // the type is written into the LiveData without notifying observers.
        if (mRecordType == type) {
            setCustomTitle(title)
            mMatchesLiveData.value?.type = mRecordType
            itemRadioButton.isChecked = true

        }
        recordTypeGroup.addView(
            itemRadioButton, LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
    }

    // Swaps only the tab labels when the type changes; the three fragments and the adapter stay
    // the same.
    private fun refreshViewPager(type: Int?) {
        val list =
            if (type == BettingRecordTypeEnum.LOTTERY.value()) {
                arrayListOf(
                    ResUtils.string(R.string.betting_all),
                    ResUtils.string(R.string.game_bet_record_state_undraw),
                    ResUtils.string(R.string.game_winning),
                )
            } else {
                arrayListOf(
                    ResUtils.string(R.string.betting_all),
                    ResUtils.string(R.string.betting_no_settlement),
                    ResUtils.string(R.string.betting_settled),
                )
            }
        // The old mediator is detached first, so the tabs are rebuilt from the new labels.
        mTabMediator?.detach()
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            val customView = TextView(this)
            customView.setTextAppearance(
                this@BettingRecordActivity, R.style.BettingRecordTabText
            )
            customView.text = list[position]
            customView.gravity = Gravity.CENTER
            tab.customView = customView
        }.also { mTabMediator = it }.attach()
    }

    // Each date button's tag is "now" minus a whole number of days in milliseconds (86400000 ms =
    // 24 h). Example: now − 172800000 is two days back, used for the day-before-yesterday button.
    private fun initDateRadioGroup() {
        //今天
        val now = System.currentTimeMillis()
        radioBtnToday.tag = DateUtils.date2String(now)
        //昨天
        radioBtnYesterday.tag = DateUtils.date2String(now - 86400000L)
        //前天
        val dayBeforeYesterday = now - 172800000L
        radioBtnBeforeYesterday.tag = DateUtils.date2String(dayBeforeYesterday)
        // Older buttons show the day-of-month number in a placeholder string instead of a fixed
        // label. radioBtn5 down to radioBtn1 cover three to seven days ago.
        radioBtnBeforeYesterday.text = ResUtils.string(
            R.string.betting_placeholder_num,
            DateUtils.date2StringDay(dayBeforeYesterday).toString()
        )
        // 大前天
        val threeDaysAgo = now - 259200000L
        radioBtn5.tag = DateUtils.date2String(threeDaysAgo)
        radioBtn5.text = ResUtils.string(
            R.string.betting_placeholder_num,
            DateUtils.date2StringDay(threeDaysAgo).toString()
        )
        // 4天前
        val fourDaysAgo = now - 345600000L
        radioBtn4.tag = DateUtils.date2String(fourDaysAgo)
        radioBtn4.text = ResUtils.string(
            R.string.betting_placeholder_num,
            DateUtils.date2StringDay(fourDaysAgo).toString()
        )
        // 5天前
        val fiveDaysAgo = now - 432000000L
        radioBtn3.tag = DateUtils.date2String(fiveDaysAgo)
        radioBtn3.text = ResUtils.string(
            R.string.betting_placeholder_num,
            DateUtils.date2StringDay(fiveDaysAgo).toString()
        )
        // 6天前
        val sixDaysAgo = now - 518400000L
        radioBtn2.tag = DateUtils.date2String(sixDaysAgo)
        radioBtn2.text = ResUtils.string(
            R.string.betting_placeholder_num,
            DateUtils.date2StringDay(sixDaysAgo).toString()
        )
        // 7天前
        val sevenDaysAgo = now - 604800000L
        radioBtn1.tag = DateUtils.date2String(sevenDaysAgo)
        radioBtn1.text = ResUtils.string(
            R.string.betting_placeholder_num,
            DateUtils.date2StringDay(sevenDaysAgo).toString()
        )

        // Both groups go into one map, so a checked id from either group finds its date.
        radioGroup1.children.forEach {
            dateMap[it.id] = it.tag.toString()
        }
        radioGroup2.children.forEach {
            dateMap[it.id] = it.tag.toString()
        }
        // Together the two groups act as one choice: checking a button in one group clears the
        // other group.
        radioGroup1.setOnCheckedChangeListener { _, checkedId ->
            handleOnDateChecked(radioGroup2, checkedId)
        }
        radioGroup2.setOnCheckedChangeListener { _, checkedId ->
            handleOnDateChecked(radioGroup1, checkedId)
        }
        // Checking today runs the listener, which puts today's date into the LiveData before the
        // observer is registered.
        radioBtnToday.isChecked = true
        // Tapping the dimmed background closes the filter panel.
        viewBg.clickWithTrigger {
            filterGroup.visibility = View.GONE
        }
        // Consumes clicks so they do not reach the background behind the filter panel
        filterLl.clickWithTrigger { }
    }

    // radioGroup is the other group, the one to clear. checkedId −1 comes from clearCheck and is
    // ignored.
    private fun handleOnDateChecked(radioGroup: RadioGroup?, checkedId: Int) {
        if (checkedId != -1 && handleCheckAble) {
            handleCheckAble = false
            // Clearing fires the other group's listener with −1; the flag set above also keeps
            // that call from doing anything.
            radioGroup?.clearCheck()
            val date = dateMap[checkedId]
            mMatchesLiveData.value?.date = date

            // The same object is assigned again so that observers and the fragments reload with
            // the new date.
            mMatchesLiveData.value = mMatchesLiveData.value
            filterGroup.visibility = View.GONE
        }
        // Reset on every call, including ignored ones, so the next real selection is handled.
        handleCheckAble = true
    }

    // Called by the record fragments with their formatted totals. The totals bar shows only for
    // sport records, but the text is updated for every type.
    private fun setTotal(totalStake: Spannable, totalProfit: Spannable) {
        llBottom.visibility =
            if (mMatchesLiveData.value?.type == BettingRecordTypeEnum.SPORT.value()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        tvTotalStake.text = totalStake
        tvTotalProfit.text = totalProfit
    }

    // Each lifecycle override below only places the super call between the monitor's begin and end
    // hooks.
    public override fun onCreate(savedInstanceState: Bundle?) {
        WsAppMonitor.activityOnCreateBegin(
            this, "com.selreria.betting.feature.record.BettingRecordActivity", savedInstanceState
        )
        super.onCreate(savedInstanceState)
        WsAppMonitor.activityOnCreateEnd(this)
    }

    public override fun onDestroy() {
        WsAppMonitor.activityOnDestroyBegin(this, "com.selreria.betting.feature.record.BettingRecordActivity")
        super.onDestroy()
        WsAppMonitor.activityOnDestroyEnd(this)
    }

    public override fun onPause() {
        WsAppMonitor.activityOnPauseBegin(this, "com.selreria.betting.feature.record.BettingRecordActivity")
        super.onPause()
        WsAppMonitor.activityOnPauseEnd(this)
    }

    public override fun onRestart() {
        WsAppMonitor.activityOnRestartBegin(this, "com.selreria.betting.feature.record.BettingRecordActivity")
        super.onRestart()
        WsAppMonitor.activityOnRestartEnd(this)
    }

    public override fun onResume() {
        WsAppMonitor.activityOnResumeBegin(this, "com.selreria.betting.feature.record.BettingRecordActivity")
        super.onResume()
        WsAppMonitor.activityOnResumeEnd(this)
    }

    public override fun onStart() {
        WsAppMonitor.activityOnStartBegin(this, "com.selreria.betting.feature.record.BettingRecordActivity")
        super.onStart()
        WsAppMonitor.activityOnStartEnd(this)
    }

    public override fun onStop() {
        WsAppMonitor.activityOnStopBegin(this, "com.selreria.betting.feature.record.BettingRecordActivity")
        super.onStop()
        WsAppMonitor.activityOnStopEnd(this)
    }
}
