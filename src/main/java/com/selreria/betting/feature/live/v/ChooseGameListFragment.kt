/*
 * A match-picking page that shows three tabbed lists of matches (rolling, today, early) and hands
 * the tapped match back to whoever created it. A dropdown RadioGroup chooses the sport. The choice
 * is stored in currentRoomGameEnum and pushed to every list through refreshSportType. When a match
 * is tapped, its id, the current sport value and the SPORT source are wrapped in a Relation. That
 * Relation is passed to onGameChooseListener together with the tapped bean.
 */
package com.selreria.betting.feature.live.v

import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.selreria.betting.R
import com.selreria.betting.bean.ui.GameMainBean
import com.selreria.common.base.BaseFragment
import com.selreria.common.data.entitys.live.Relation
import com.selreria.common.data.enums.MatchTypeEnum
import com.selreria.common.data.enums.RelationSourceEnum
import com.selreria.common.data.enums.RoomGameEnum
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.android.synthetic.main.betting_fragment_choose_game_list.*

@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
class ChooseGameListFragment() : BaseFragment() {
    // Stays null when the page is built through the no-argument constructor. Every click lambda
    // calls it through a safe call, so taps then have no effect.
    private var onGameChooseListener: ((Relation, GameMainBean) -> Unit)? = null

    // The constructor callers use to receive the chosen match; it fills the callback that the
    // click lambdas read.
    constructor(onGameChooseListener: ((Relation, GameMainBean) -> Unit)) : this() {
        this.onGameChooseListener = onGameChooseListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A page restored by the system has no pick callback, so it closes the dialog holding it.
        if (savedInstanceState != null && onGameChooseListener == null) (parentFragment as? DialogFragment)?.dismiss()
    }

    // fragment 列表
    val mFragmentList = mutableListOf<LiveMatchListFragment>()

    // 按哪个种类的赛事来选择比赛
    private var currentRoomGameEnum: RoomGameEnum = RoomGameEnum.FOOTBALL

    // Called from initView. It builds three list pages that all start on FOOTBALL. Each click
    // lambda reads currentRoomGameEnum when the tap happens, not when the page is created. So
    // after the dropdown switches to, say, TENNIS, a tap yields a Relation carrying TENNIS's
    // value.
    private fun initTabAndViewPager() {
        // 添加:滚球,今日,早盘
        val titleArray =
            arrayListOf(
                ResUtils.string(R.string.betting_mt_rolling),
                ResUtils.string(R.string.betting_mt_today),
                ResUtils.string(R.string.betting_mt_early)
            )

        // The order of the three add calls matches titleArray: index 0 is rolling, 1 is today, 2
        // is early.
        mFragmentList.add(
            LiveMatchListFragment(
                RoomGameEnum.FOOTBALL,
                MatchTypeEnum.ROLLING.value(),
                chooseGameStyle = true,
                onMatchItemClick = {
                    val relation =
                        Relation(
                            it.id,
                            currentRoomGameEnum.value,
                            RelationSourceEnum.SPORT.value
                        )

                    onGameChooseListener?.invoke(relation, it)
                })
        )
        mFragmentList.add(
            LiveMatchListFragment(
                RoomGameEnum.FOOTBALL,
                MatchTypeEnum.TODAY.value(),
                chooseGameStyle = true,
                onMatchItemClick = {
                    val relation =
                        Relation(
                            it.id,
                            currentRoomGameEnum.value,
                            RelationSourceEnum.SPORT.value
                        )

                    onGameChooseListener?.invoke(relation, it)
                })
        )
        mFragmentList.add(
            LiveMatchListFragment(
                RoomGameEnum.FOOTBALL,
                MatchTypeEnum.EARLY.value(),
                chooseGameStyle = true,
                onMatchItemClick = {
                    val relation =
                        Relation(
                            it.id,
                            currentRoomGameEnum.value,
                            RelationSourceEnum.SPORT.value
                        )

                    onGameChooseListener?.invoke(relation, it)
                })
        )

        // With three pages and a limit of 2, every page is within two of the current one. All
        // three therefore stay created while any one is shown.
        viewPager.offscreenPageLimit = 2
        // viewpager绑定adapter
        viewPager.adapter = object : FragmentStateAdapter(this) {
            // Returns the instance already held in mFragmentList instead of building a new one.
            // Valid positions are 0 to 2.
            override fun createFragment(position: Int): Fragment = mFragmentList[position]
            override fun getItemCount(): Int = mFragmentList.size
        }

        // tabLayout联动viewPager
        TabLayoutMediator(tabLayout, viewPager) { tab, position -> tab.text = titleArray[position] }.attach()
    }

    override fun getLayoutId(): Int {
        return R.layout.betting_fragment_choose_game_list
    }

    // Both the arrow and the title flip the dropdown's visibility, so one tap opens it and the
    // next closes it.
    override fun initView(view: View, savedInstanceState: Bundle?) {
        // 点击事件监听
        val clickListener = View.OnClickListener {
            // 点击的时候切换radioGroup显示隐藏的状态
            radioGroup.isVisible = !radioGroup.isVisible
        }
        // 点击切换
        ivArrow.setOnClickListener(clickListener)
        tvTitle.setOnClickListener(clickListener)

        // The dropdown's listeners below call into mFragmentList, which this call fills.
        initTabAndViewPager()

        // 闲置后自动收起下拉框
        radioGroup.clickWithTrigger { radioGroup.isGone = true }

        // 下拉框选项切换
        radioGroup.setOnCheckedChangeListener { group, selectId ->
            // 切换下拉窗tab栏选择的内容
            tvTitle.text = group.findViewById<RadioButton>(selectId).text
            // 收起下拉窗
            radioGroup.isGone = true

            // 选择了其中一栏要加载的比赛种类
            currentRoomGameEnum = when (selectId) {
                // An id not listed below falls back to FOOTBALL, the same sport the lists start
                // with.
                R.id.radioBtn1 -> RoomGameEnum.FOOTBALL
                R.id.radioBtn2 -> RoomGameEnum.BASKETBALL
                R.id.radioBtn3 -> RoomGameEnum.TENNIS
                R.id.radioBtn4 -> RoomGameEnum.ELECTRONIC_SPORTS
                else -> RoomGameEnum.FOOTBALL
            }

            // 通知各个fragment刷新页面
            mFragmentList.forEach {
                // Every page gets the same sport value as a string. This keeps all three tabs on
                // one sport, matching the value the click lambdas later put in the Relation.
                it.refreshSportType(currentRoomGameEnum.value.toString())
            }
        }
    }
}
