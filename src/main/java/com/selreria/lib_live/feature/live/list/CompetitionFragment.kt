/*
 * Shows live streams for one sport at a time in a two-column grid, backed by
 * CompetitionListViewModel through the refresh base class. initView builds four sport tabs and the
 * search box, and initViewModel attaches the tab listener and starts the first load only once.
 * Picking a tab sets the view model's sport type and refreshes the list. Typing filters through
 * the view model, and the search box collapses while the list is scrolled away from the top.
 * Tapping an item opens the player with the loaded items and the current paging parameters.
 */
package com.selreria.lib_live.feature.live.list

import androidx.core.widget.doAfterTextChanged
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.tabs.TabLayout
import com.selreria.betting.BettingConfigManager
import com.selreria.betting.enums.SportType
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.base.BaseRefreshVMFragment
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.live.LiveListCategoryParams
import com.selreria.common.data.enums.LiveCategoryIdEnums
import com.selreria.common.data.enums.MatchTypeEnum
import com.selreria.common.utils.AnimUtil
import com.selreria.common.utils.KeyboardUtils
import com.selreria.lib_live.R
import com.selreria.lib_live.ui.LiveListItemDecoration
import com.selreria.theme.ui.widgets.NormRefreshView
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.android.synthetic.main.lib_live_fragment_competition.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 直播列表界面  - 比分网
 */
@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class CompetitionFragment : BaseRefreshVMFragment<CompetitionListViewModel>() {

    override fun getLayoutId(): Int = R.layout.lib_live_fragment_competition

    /**
     * Gates the one-time first load in initViewModel. It becomes true only after the delayed
     * refresh has run, not when that load is launched.
     */
    private var isInit: Boolean = false


    /**
     * Maps a tab position to a sport and must follow the order in which initView adds the tabs. A
     * null or unknown position falls back to SOCCER, so -1 (no tab selected) gives SOCCER and the
     * result is never null.
     */
    private fun currentTabSportTypeEnum(position: Int?) = when (position) {
        1 -> SportType.BASKETBALL
        2 -> SportType.TENNIS
        3 -> SportType.ESPORTS
        else -> SportType.SOCCER
    }

    /**
     * Builds a tab's custom view at half opacity, the unselected look that the selection listener
     * switches between 0.5 and 1. The short code is the key into the configured icon map. If the
     * config or the key is missing, the loader gets null.
     */
    private fun getTabView(sportType: SportType): View {
        val view = layoutInflater.inflate(R.layout.lib_live_item_tab_competition, null)
        view.alpha = 0.5f
        val ivIcon = view.findViewById<ImageView>(R.id.ivIcon)
        val tvName = view.findViewById<AppCompatTextView>(R.id.tvName)
        val icon = when (sportType) {
            SportType.SOCCER -> "FT"
            SportType.BASKETBALL -> "BK"
            SportType.TENNIS -> "TN"
            SportType.ESPORTS -> "ES"
        }
        val name = when (sportType) {
            SportType.SOCCER -> getString(R.string.betting_football)
            SportType.BASKETBALL -> getString(R.string.betting_basketball)
            SportType.TENNIS -> getString(R.string.betting_tennis)
            SportType.ESPORTS -> getString(R.string.betting_esports)
        }
        ImageLoader.loadImage(BettingConfigManager.gameConfig?.icon?.get(icon), ivIcon)
        tvName.text = name
        return view
    }

    // 初始化滚动监听
    private fun iniRecyclerView() {
        recyclerView().layoutManager = GridLayoutManager(context, 2)
        recyclerView().addItemDecoration(LiveListItemDecoration())
        // onScrolled does nothing; only the idle state below changes the search box.
        recyclerView().addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Acts only when scrolling stops. If the list cannot scroll up further, it is at
                // the top and the search box expands to 40dp; otherwise it collapses. The
                // visibility checks stop the same animation from replaying on every idle event.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val isTop = !recyclerView.canScrollVertically(-1)
                    if (isTop) {
                        if (edtSearch.visibility != View.VISIBLE) {
                            AnimUtil.expand(edtSearch, SmartUtil.dp2px(40f))
                        }
                    } else {
                        if (edtSearch.visibility == View.VISIBLE) {
                            AnimUtil.collapse(edtSearch)
                        }
                    }
                }
            }
        })
    }


    override fun viewModel(): Class<CompetitionListViewModel> {
        return CompetitionListViewModel::class.java
    }

    override fun recyclerView(): RecyclerView = requireView().findViewById(R.id.recyclerView)
    override fun refreshLayout(): NormRefreshView? = requireView().findViewById(R.id.refreshLayout)
    /**
     * Set to false because the first load is started by hand in initViewModel, after the refresh
     * animation and a delay.
     */
    override fun autoLoad(): Boolean = false
    override fun autoLoadMore(): Boolean = true

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)

        // The empty-state action opens the betting screen on today's matches for the current
        // sport, with an empty target if no sport is set.
        statusView.setActionListener {
            RouteNavigator.openBettingMain(
                target = mViewModel.getSportType()?.getSportKey() ?: "",
                matchType = MatchTypeEnum.TODAY.value()
            )
        }
        statusView.setRetryListener {
            refreshLayout()?.autoRefresh()
        }
        iniRecyclerView()
        // Four tabs in the order SOCCER, BASKETBALL, TENNIS, ESPORTS, matching
        // currentTabSportTypeEnum. TabLayout selects the first tab added, so tab 0 starts fully
        // opaque.
        tabLayout.addTab(tabLayout.newTab())
        tabLayout.addTab(tabLayout.newTab())
        tabLayout.addTab(tabLayout.newTab())
        tabLayout.addTab(tabLayout.newTab())
        tabLayout.getTabAt(0)?.also {
            val view = getTabView(SportType.SOCCER)
            view.alpha = 1f
            it.customView = view
        }
        tabLayout.getTabAt(1)?.also {
            it.customView = getTabView(SportType.BASKETBALL)
        }
        tabLayout.getTabAt(2)?.also {
            it.customView = getTabView(SportType.TENNIS)
        }
        tabLayout.getTabAt(3)?.also {
            it.customView = getTabView(SportType.ESPORTS)
        }
        // Every text change filters the data already in the view model. Only the search key below
        // forces a refresh.
        edtSearch.doAfterTextChanged {
            mViewModel.filter(it.toString())
        }
        // IME_NULL covers the hardware Enter key. Handled actions return true, and any other
        // action returns false so the default handling still runs.
        edtSearch.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_NULL, EditorInfo.IME_ACTION_SEARCH -> {
                    edtSearch.clearFocus()
                    KeyboardUtils.hideSoftInput(edtSearch)
                    refreshLayout()?.autoRefresh()
                }
                else -> return@setOnEditorActionListener false
            }
            return@setOnEditorActionListener true
        }
    }

    override fun initViewModel(vm: CompetitionListViewModel) {
        super.initViewModel(vm)
        // Clearing first keeps a single listener if initViewModel runs again. Because the listener
        // is attached after the tabs are built, selecting tab 0 by default does not trigger a
        // refresh.
        tabLayout.clearOnTabSelectedListeners()
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.customView?.alpha = 1f
                // Reselecting a tab only restores opacity; it does not reload.
                currentTabSportTypeEnum(tab?.position)?.let { mViewModel.setSportType(it) }
                refreshLayout()?.autoRefresh()
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                tab?.customView?.alpha = 1f

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.alpha = 0.5f
            }

        })
        if (!isInit) {
            // Runs in the view lifecycle scope, so the job is cancelled if the view is destroyed
            // during the delay. In that case isInit stays false.
            viewLifecycleOwner.lifecycle.coroutineScope.launch {
                refreshLayout()?.autoRefreshAnimationOnly()
                delay(1000)
                currentTabSportTypeEnum(tabLayout.selectedTabPosition)?.let { mViewModel.setSportType(it) }
                mViewModel.refresh()
                isInit = true
            }

        }
    }


    /**
     * On a click, the player gets every LiveItem from the current items, the clicked position, and
     * the page, sport value and competition category.
     */
    override fun adapter() = MultiTypeAdapter().apply {
        register(LiveItem::class.java, LiveItemViewDelegate { _, position ->
            RouteNavigator.openLivePlayer(
                mViewModel.items.value.orEmpty().mapNotNull { it as? LiveItem }.toTypedArray(),
                position,
                LiveListCategoryParams(
                    mViewModel.page,
                    sportType = mViewModel.getSportType()?.getValue(),
                    category_id = LiveCategoryIdEnums.COMPETITION.value()
                )
            )
        })
    }


    /**
     * These pager callbacks map the list state to the status view: content hides it, empty shows
     * the tips, and an error shows the exception message.
     */
    override fun onPagerContent() {
        statusView.hide()
    }

    override fun onPagerEmpty(tips: CharSequence) {
        statusView.showEmpty(tips)
    }

    override fun onPagerError(e: Exception) {
        statusView.showError(e.message)
    }
}
