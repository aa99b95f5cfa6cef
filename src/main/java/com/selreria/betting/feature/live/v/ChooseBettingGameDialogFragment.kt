/*
 * A side-sheet dialog that builds one ViewPager2 page and tab for each supported entry in the
 * global live_game_replace config: sport, other games, lottery or third-party games. The create
 * factory stores arguments that onViewCreated reads, and keeps the third-game callback in a field.
 * When the user picks something in a child page, the dialog reports the choice and then dismisses
 * itself. Most pages report through setFragmentResult under "request_key_listener_live_game_open";
 * third-party pages report through that callback instead. The first page shown is chosen by
 * showType if it was given, otherwise by relation's source.
 */
package com.selreria.betting.feature.live.v

import android.content.Intent
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.coroutineScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.selreria.betting.R
import com.selreria.betting.feature.gamecenter.GameItemClickHandler
import com.selreria.betting.feature.gamecenter.ThirdGameSubFragment
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.cache.ImageLoader
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.data.entitys.game.GameMenuItemBean
import com.selreria.common.data.entitys.live.LiveEnterBaseInfo
import com.selreria.common.data.entitys.live.LiveSupportGame
import com.selreria.common.data.entitys.live.Relation
import com.selreria.common.data.enums.LiveGameTypeEnum
import com.selreria.common.data.enums.RelationSourceEnum
import com.selreria.common.data.enums.SupportGameEnum
import com.selreria.common.utils.ResUtils
import com.selreria.game.config.ZodiacOrder
import com.selreria.game.feature.game.bet.v.SwitchGameFragment
import com.selreria.betting.IndexedCallback
import com.selreria.theme.ui.OrientationHelper
import com.selreria.theme.ui.dialog.BaseSideSheetDialogFragment
import com.scwang.smart.refresh.layout.util.SmartUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 弹出赛事和游戏的dialog
 */
class ChooseBettingGameDialogFragment : BaseSideSheetDialogFragment() {

    companion object {

        const val ARG_LIVE_ROOM_INIT_INFO = "arg_live_room_init_info" // 直播间初始化信息
        const val ARG_RELATION = "arg_relation" // 游戏类型
        const val ARG_SHOW_TYPE = "arg_show_type"
        /**
         * @param relation 直接打开的 tab
         */
        fun create(
            info: LiveEnterBaseInfo,
            relation: Relation? = null,
            showType: Int? = null,
            thrGameCB: ((GameMenuItemBean) -> Unit)? = null,

        ) = ChooseBettingGameDialogFragment().apply {
            // A function value cannot be put in the Bundle, so the callback is held on the
            // instance instead.
            setThirdGameEnter(thrGameCB)
            arguments = Bundle().apply {
                putParcelable(ARG_LIVE_ROOM_INIT_INFO, info)
                putParcelable(ARG_RELATION, relation)
                // The key is written only for a non-null showType, so onViewCreated can use
                // containsKey to tell an absent value from 0.
                showType?.let { putInt(ARG_SHOW_TYPE, it) }
            }
        }
    }

    private var info: LiveEnterBaseInfo? = null
    private var relation: Relation? = null // 判断进入时候直接显示指定游戏
    /**
     * When set, this takes priority over relation.source in choosing the first page.
     */
    private var showType: Int? = null
    /**
     * Third-game pages invoke this with the chosen item before the dialog dismisses.
     */
    private var thirdGameEnterCB: ((GameMenuItemBean) -> Unit)? = null

    /**
     * Builds the custom tab view with the entry's name and an icon that switches between icon and
     * selected_icon when the tab's selected state changes.
     */
    private fun getTabView(name: String?, icon: String?, selected_icon: String?): View {
        // It is inflated without a parent; TabLayout supplies the layout params when it is set as
        // customView.
        var view = LayoutInflater.from(context).inflate(R.layout.betting_tab_beting_category_item, null)
        view.findViewById<AppCompatTextView>(R.id.tvTitle)?.apply {

            text = name
            setTextColor(
                ResUtils.getColorStateList(
                    R.color.betting_selecotr_tab_item_category_text_color_black_style
                )
            )
        }
        view.findViewById<AppCompatImageView>(R.id.ivIcon)?.apply {
            // This is the fragment's lifecycle scope, not the view's, so loading starts once the
            // fragment is at least created.
            lifecycle.coroutineScope.launchWhenCreated {

                withContext(Dispatchers.IO) {
                    val normalDrawable = ImageLoader.getDrawable(
                        context,
                        icon
                    )
                    val selectedDrawable = ImageLoader.getDrawable(
                        context,
                        selected_icon
                    )
                    // The drawable is applied on the main thread because views must only be
                    // touched there.
                    withContext(Dispatchers.Main){
                        val mStateListDrawable = StateListDrawable()
                        // StateListDrawable uses the first state set that matches, and an empty
                        // set matches every state. The selected state therefore has to be added
                        // before the default, or the selected icon would never show.
                        mStateListDrawable.addState(intArrayOf(android.R.attr.state_selected), selectedDrawable)
                        mStateListDrawable.addState(intArrayOf(), normalDrawable)
                        setImageDrawable(mStateListDrawable)
                    }
                }
            }
        }
        return view
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.betting_dialog_fragment_choose_betting_game, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reads the values stored by create. Re-reading them here picks them up again whenever the
        // view is rebuilt.
        arguments?.run {
            info = getParcelable(ARG_LIVE_ROOM_INIT_INFO)
            relation = getParcelable(ARG_RELATION)
            showType = if (containsKey(ARG_SHOW_TYPE)) getInt(ARG_SHOW_TYPE) else null
        }

        // Without room info or a non-empty config, no pages are built and the dialog stays empty.
        val info = info ?: return

        val live_game_replace = AppConfigHolder.globalConfig?.live_game_replace
        if (live_game_replace.isNullOrEmpty()) return
        val fragmentList = mutableListOf<Fragment>()
        val liveGameReplacement = mutableListOf<LiveSupportGame>()


        // Each recognised entry appends to both lists together, so liveGameReplacement[i]
        // describes fragmentList[i] and tab i. Unknown types are skipped in both lists.
        live_game_replace.forEach {
            when (it.type) {
                SupportGameEnum.SPORT.value() -> {
                    liveGameReplacement.add(it)
                    fragmentList.add(SportListFragment(info, this))
                }
                SupportGameEnum.OTHER_GAMES.value() -> {
                    liveGameReplacement.add(it)
                    fragmentList.add(
                        OtherGamesFragment.newInstance(object : IndexedCallback<GameMenuItemBean> {
                            override fun onItem(item: GameMenuItemBean, position: Int) {
                                // Whichever item or position is chosen, the result always carries
                                // the REVERSE game type.
                                setFragmentResult(
                                    "request_key_listener_live_game_open",
                                    bundleOf("arg_game_type" to LiveGameTypeEnum.REVERSE.value())
                                )
                                dialog?.dismiss()
                            }
                        })
                    )
                }
                SupportGameEnum.LOTTERY.value() -> {
                    liveGameReplacement.add(it)
                    fragmentList.add(
                        SwitchGameFragment.create(true, relation?.type) { game_type, position
                            ->
                            info.live?.id?.let {
                                // The result is sent only when the live room has an id, but the
                                // dialog closes either way.
                                setFragmentResult(
                                    "request_key_listener_live_game_open",
                                    bundleOf("arg_game_type" to game_type.game_type)
                                )
                            }

                            dismiss()
                        }
                    )
                }
                //第三方接口
                SupportGameEnum.THIRD_GAME.value() -> {
                    liveGameReplacement.add(it)

                    //手动添加一个外链指示标识
                    val isEmpaty = ZodiacOrder.getConfig()?.third_support.isNullOrEmpty()

                    fragmentList.add(if (isEmpaty) {
                        Fragment()

                    } else {
                        ThirdGameSubFragment.createInstance(GameItemClickHandler { t, _, item ->
                            if (t == "custom_more_games_identifier") {
                                jumpMoreGame()
                            } else {
                                thirdGameEnterCB?.invoke(item)
                                dismiss()
                            }
                        })
                    })
                }
            }
        }

        // The tab strip is hidden when there is only one page, since there is nothing to switch
        // between.
        requireView().findViewById<TabLayout>(R.id.tabLayout).isVisible = fragmentList.size > 1
        requireView().findViewById<ViewPager2>(R.id.viewPager).adapter =
            object : FragmentStateAdapter(this) {
                override fun createFragment(position: Int) = fragmentList[position]
                override fun getItemCount() = fragmentList.size
            }
        // The configure lambda is empty because tab content is set afterwards as custom views;
        // attach creates one tab per adapter page.
        TabLayoutMediator(
            requireView().findViewById<TabLayout>(R.id.tabLayout),
            requireView().findViewById<ViewPager2>(R.id.viewPager)
        ) { _, _ -> }.attach()

        requireView().findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The tab position indexes liveGameReplacement because both lists were filled in
                // the same order.
                tab?.position?.let {
                    val live_item = liveGameReplacement.getOrNull(it)
                    val isThirdGame =  live_item?.let { it.type == SupportGameEnum.THIRD_GAME.value() } ?: false
                    if (isThirdGame) {
                        //是否是内链游戏
                        val isInnerLink = !ZodiacOrder.getConfig()?.third_support.isNullOrEmpty()

                        // No inner-link config means the tab holds only the placeholder, so
                        // selecting it leaves for the main screen.
                        if (!isInnerLink) {
                            jumpMoreGame()
                        }
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

        // This must run after attach, which is when the tabs exist. For example, with three config
        // entries, tabs 0 to 2 each get a view built from the entry at the same index.
        val live_size = liveGameReplacement.size
        if (live_size > 0) {
            for (item in 0 until live_size) {
                val liveGame = liveGameReplacement.getOrNull(item)
                requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(item)
                    ?.also {
                        it.customView = getTabView(liveGame?.name, liveGame?.icon_uri, liveGame?.selected_icon_uri)
                    }
            }
        }

        for ((i, v) in fragmentList.withIndex()) {
            // Maps each page to its RelationSourceEnum value. Third-party pages and the
            // placeholder map to "" and so never match.
            val type = when (v) {
                is SportListFragment -> RelationSourceEnum.SPORT.value
                is SwitchGameFragment -> RelationSourceEnum.LOTTERY.value
                is OtherGamesFragment -> RelationSourceEnum.REVERSE.value
                else -> ""
            }
            // showType wins whenever it was given; relation.source is checked only when it is
            // absent. The loop stops at the first match, and if nothing matches the pager stays on
            // page 0. For example, if the lottery page sits at index 2 and showType equals the
            // LOTTERY value, page 2 is shown.
            if (showType != null){
                if (type == showType) {
                    requireView().findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(i)
                    break
                }
            }else {

                if (type == relation?.source) {
                    requireView().findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(i)
                    break
                }
            }

        }
    }

    /**
     * Closes the dialog, sends the com.selreria.action.pip_or_finish broadcast for any registered
     * receiver, then asks RouteNavigator to open the main screen with argument 2.
     */
    fun jumpMoreGame() {
        //关闭弹窗dialog
        this@ChooseBettingGameDialogFragment.dismiss()

        //发送广播 action= com.selreria.action.pip_or_finish
        val intent = Intent("com.selreria.action.pip_or_finish")

        // requireActivity throws if the fragment is already detached, so this call depends on
        // still being attached at this point.
        requireActivity().sendBroadcast(intent)
        RouteNavigator.openMain(2, activity)

    }

    private fun setThirdGameEnter(cb:((GameMenuItemBean) -> Unit)?){
         thirdGameEnterCB = cb
    }


    override fun onStart() {
        super.onStart()
        // OrientationHelper picks one of the two lambdas based on the activity's requested
        // orientation. One branch sets full width and a 300dp height converted to pixels; the
        // other leaves the window size unchanged.
        dialog?.window?.also { window ->
            OrientationHelper.runByOrientation(activity?.requestedOrientation,
                { window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, SmartUtil.dp2px(300f)) },
                { })
        }

        dialog?.window?.also { window ->
            window.attributes = window.attributes.apply {
                // A dim amount of zero keeps the content behind the sheet from being darkened.
                dimAmount = 0.0f
            }
        }

    }
}
