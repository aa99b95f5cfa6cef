/*
 * Shows a side-sheet dialog that builds its game tabs from the global config's live_game_replace
 * list and closes once the user picks a game. Each recognised entry adds one tab entry and one
 * page fragment at the same index. Each page's callback turns the pick into a Relation, passes it
 * to the optional constructor listener and dismisses the dialog. onViewCreated must set the tab
 * row's visibility before onStart runs, because onStart reads it to size the window in portrait.
 * Tab icons load on the IO dispatcher and are applied on the main thread.
 */
package com.selreria.betting.feature.live.v

import com.selreria.theme.ui.OrientationHelper
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.coroutineScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.selreria.betting.R
import com.selreria.betting.bean.ui.GameMainBean
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.entitys.live.LiveSupportGame
import com.selreria.common.data.entitys.live.Relation
import com.selreria.common.data.enums.RelationSourceEnum
import com.selreria.common.data.enums.SupportGameEnum
import com.selreria.common.utils.ResUtils
import com.selreria.game.feature.game.bet.v.SwitchGameFragment
import com.selreria.theme.ui.dialog.BaseSideSheetDialogFragment
import com.scwang.smart.refresh.layout.util.SmartUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The listener may be null, in which case a pick only dismisses the dialog.
 */
class ChooseGameDialogFragment(private val onGameChooseListener: ((relation: Relation, bean: GameMainBean?) -> Unit)? = null) :
        BaseSideSheetDialogFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // fragmentList and listGame grow together, so page i and the tab data for page i share an
        // index.
        val fragmentList = mutableListOf<Fragment>()
        val listGame = mutableListOf<LiveSupportGame>()

        val listConfig = AppConfigHolder.globalConfig?.live_game_replace
        // A null or empty config leaves the pager with no adapter and no tabs.
        if (!listConfig.isNullOrEmpty()) {
            listConfig.forEach { game ->
                when (game.type) {
                    SupportGameEnum.SPORT.value() -> {
                        listGame.add(game)
                        fragmentList.add(chooseGameListFragment())
                    }
                    //彩票
                    SupportGameEnum.LOTTERY.value() -> {
                        listGame.add(game)
                        fragmentList.add(switchGameFragment())
                    }
                    //其它游戏
                    SupportGameEnum.OTHER_GAMES.value() -> {
                        listGame.add(game)
                        fragmentList.add(otherGameFragment())
                    }
                }
            }
            val tabLayout = view.findViewById<TabLayout>(R.id.tabLayout).apply {
                // For example, three entries with one unknown type give two pages and a visible
                // tab row, while a single page hides it.
                visibility = if (fragmentList.size > 1) View.VISIBLE else View.GONE
            }
            view.findViewById<ViewPager2>(R.id.viewPager).apply {
                adapter = TabPagerAdapter(fragmentList, this@ChooseGameDialogFragment)
            }

            // attach() creates one tab per adapter item, so it must run after the adapter is set
            // and before getTabAt below. The empty callback leaves each tab's look to the custom
            // views set next.
            TabLayoutMediator(view.findViewById(R.id.tabLayout), view.findViewById(R.id.viewPager)) { _, _ ->
            }.attach()

            if (listGame.size > 0) {
                for (index in 0 until listGame.size) {
                    val data = listGame.getOrNull(index)
                    // getTabAt returns null for an index with no tab, and then the custom view is
                    // skipped.
                    tabLayout.getTabAt(index)?.customView = getTabView(data?.name, data?.icon_uri, data?.selected_icon_uri)
                }
            }
        }
    }

    private fun getTabView(name: String?, defaultIconUri: String?, selectedIconUri: String?): View {
        val tab = LayoutInflater.from(context)
                .inflate(R.layout.betting_tab_beting_category_item, null)
        tab.findViewById<AppCompatTextView>(R.id.tvTitle)?.apply {
            text = name
            setTextColor(ResUtils.getColorStateList(R.color.betting_selecotr_tab_item_category_text_color))
        }
        tab.findViewById<AppCompatImageView>(R.id.ivIcon)?.apply {
            // Here lifecycle is the fragment's lifecycle, so this job is cancelled when the
            // fragment is destroyed.
            lifecycle.coroutineScope.launchWhenCreated {
                withContext(Dispatchers.IO) {
                    val defaultIcon = ImageLoader.getDrawable(context, defaultIconUri)
                    val selectedIcon = ImageLoader.getDrawable(context, selectedIconUri)

                    withContext(Dispatchers.Main) {
                        val stateList = StateListDrawable().apply {
                            // StateListDrawable uses the first state set that matches. The
                            // selected state must therefore come before the empty catch-all set,
                            // or the default icon would always be shown.
                            addState(intArrayOf(android.R.attr.state_selected), selectedIcon)
                            addState(intArrayOf(), defaultIcon)
                        }
                        setImageDrawable(stateList)
                    }
                }
            }
        }
        return tab
    }

    /**
     * 选择游戏
     */
    fun chooseGameListFragment(): ChooseGameListFragment {
        // Passes the list page's relation and bean on unchanged, then closes the dialog.
        return  ChooseGameListFragment { relation, bean ->
            onGameChooseListener?.invoke(relation, bean)
            dismiss()
        }

    }

    /**
     * 彩票
     */
    fun switchGameFragment(): SwitchGameFragment{
        // A lottery pick becomes a Relation with an empty id, the game's game_type and the LOTTERY
        // source, with no bean. params is ignored.
        return SwitchGameFragment.create { game, params ->
            onGameChooseListener?.invoke(
                Relation(
                    id = "",
                    type = game.game_type,
                    source = RelationSourceEnum.LOTTERY.value
                ), null
            )
            dismiss()
        }
    }

    /**
     * 其它游戏
     */
    fun otherGameFragment(): SwitchOtherGameFragment{
        // Other games always use type "1" and the REVERSE source. A null name or icon becomes "".
        return SwitchOtherGameFragment.create { game, params ->
            onGameChooseListener?.invoke(
                Relation(
                    id = "",
                    type = "1",
                    source = RelationSourceEnum.REVERSE.value,
                    gameName = game.name ?: "",
                    gameIcon = game.icon ?: ""
                ), null
            )
            dismiss()
        }
    }

    /**
     * Hands out the prebuilt fragments by position, so page count equals list size and matches the
     * tab count.
     */
    class TabPagerAdapter(private val fragmentList: MutableList<Fragment>, fragment: Fragment) :
        FragmentStateAdapter(fragment) {

        override fun createFragment(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun getItemCount(): Int {
            return fragmentList.size
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets back presses and outside touches dismiss the dialog.
        isCancelable = true
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Uses attachToRoot false because the dialog fragment attaches the view itself.
        return inflater.inflate(R.layout.betting_dialog_fragment_choose_game, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Only portrait resizes the window. The landscape branch does nothing.
        OrientationHelper.runByOrientation(activity?.requestedOrientation, landscape = {}, portrait = {
                dialog?.window?.apply {
                    // Height depends on whether the tab row is shown; when it is hidden, 50dp is
                    // taken off the 60% height. Landscape keeps the default size.
                    val tabsShown = this@ChooseGameDialogFragment.view?.findViewById<TabLayout>(R.id.tabLayout)?.visibility == View.VISIBLE
                    // Width always fills the parent. For example, if percentHeight(0.6f) gives
                    // 1200 px and 50 dp is 150 px, the height is 1200 px with tabs shown and 1050
                    // px without them.
                    setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        if (tabsShown) percentHeight(0.6f) else percentHeight(0.6f) - SmartUtil.dp2px(50f)
                    )
                }
            })
    }
}
