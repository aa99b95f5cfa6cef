/*
 * Shows a vertical platform menu beside a three-column game grid, with a ThirdGameFragment
 * embedded in fcvThirdGame. Tapping a platform goes to the view model's onPlatformSelect. The
 * fragment observes mSelectPlatformMenu, re-marks the platform highlights from mHighlight, and
 * requests that platform's game menu, which then fills the grid. Tapping a game hands the bean to
 * the embedded fragment through its arguments and then calls getAccount. A pending
 * AppConfigHolder.lastLiveId is applied once, either when the menu list arrives or when the
 * fragment is shown again.
 */
package com.selreria.main.feature.main.gamecenter

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.betting.bean.net.PlatformMenuBean
import com.selreria.betting.bean.ui.PlatformNameBean
import com.selreria.betting.IndexedCallback
import com.selreria.betting.feature.gamecenter.SearchGameViewModel
import com.selreria.betting.feature.gamecenter.GameItemClickHandler
import com.selreria.betting.feature.gamecenter.itemview.GameGroupItemView
import com.selreria.betting.feature.gamecenter.itemview.PlatformMenuItemView
import com.selreria.betting.feature.gamecenter.itemview.ThirdGameItemView
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.base.BaseVMFragment
import com.selreria.common.data.entitys.game.GameMenuItemBean
import com.selreria.common.data.enums.ActNameTypeEnum
import com.selreria.common.livedata.GameHistoryLiveData
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.selreria.thirdgame.ThirdGameFragment
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.selreria.main.R
import kotlinx.android.synthetic.main.main_frag_game_center.*

/**
 * Description: 游戏
 */
class GameCenterFragment : BaseVMFragment<SearchGameViewModel>() {

    companion object {
        fun newInstance(id: String?) =
            GameCenterFragment().apply {
                // A null id is stored as a null string under the same key.
                arguments = Bundle().apply { putString("arg_game_platform_id", id) }
            }
    }

    private val mPlatformsAdapter = MultiTypeAdapter()
    private val mGameMenuAdapter = MultiTypeAdapter()
    private var mThirdGameFragment: ThirdGameFragment ?= null

    // Item views are registered at construction. Their callbacks only touch mViewModel and
    // mThirdGameFragment when a click happens, which is after initView has run.
    init {
        mPlatformsAdapter.register(PlatformMenuBean::class.java, PlatformMenuItemView(object : IndexedCallback<PlatformMenuBean> {
            override fun onItem(item: PlatformMenuBean, index: Int) {
                mViewModel.onPlatformSelect(item,index)
            }

        }))

        mGameMenuAdapter.register(PlatformNameBean::class.java, GameGroupItemView())
        mGameMenuAdapter.register(GameMenuItemBean::class.java,ThirdGameItemView(GameItemClickHandler { platform, kid, bean ->
            mThirdGameFragment?.arguments = bundleOf("arg_game_menu" to bean)
            mThirdGameFragment?.getAccount()
        }))
    }

    override fun getLayoutId(): Int = R.layout.main_frag_game_center

    override fun viewModel(): Class<SearchGameViewModel> = SearchGameViewModel::class.java

    override fun initView(view: View, savedInstanceState: Bundle?) {

        ivGameSearch.clickWithTrigger {
            RouteNavigator.openNaviMain(ActNameTypeEnum.SEARCH_GAME.value())
        }
        ivCsd.clickWithTrigger {
            RouteNavigator.openCustomerService()
        }
        initPlatformMenu()
        // Each pull re-fetches the business data, and the spinner stops only in the completion
        // callback. The ?. skips the call if the view is gone by then.
        srlGameCenter.setOnRefreshListener {
            mViewModel.getGameBusiness {
                srlGameCenter?.refreshing(false)
            }
        }

        srlGameCenter.setEnableLoadMore(false)

        // A new child fragment is added each time initView runs. Its reference is kept so that
        // game clicks can reach it.
        mThirdGameFragment = ThirdGameFragment().also {
            childFragmentManager.beginTransaction()
                .add(R.id.fcvThirdGame, it)
                .commit()
        }
    }

    override fun initViewModel(vm: SearchGameViewModel) {

        vm.mGameMenuList.observe(this) {
            mGameMenuAdapter.items = it
            mGameMenuAdapter.notifyDataSetChanged()
            // The menu is first scrolled to the current highlight. scrollToPlatform may then move
            // both the highlight and the scroll to a pending platform.
            rvPlatformMenu.smoothScrollToPosition(vm.mHighlight)
            scrollToPlatform()
        }

        vm.mPlatformMenuList.observe(this) {
            mPlatformsAdapter.items = it
            mPlatformsAdapter.notifyDataSetChanged()
        }

        vm.mSelectPlatformMenu.observe(this){
            // Acts only when the chosen bean is not yet highlighted, so reselecting the current
            // platform does not reload its menu. For example, with mHighlight 2, only index 2 ends
            // up highlighted.
            if(!it.highlight){
                mViewModel.mPlatformMenuList.value?.apply {
                    forEachIndexed { index, platformMenuBean ->
                        platformMenuBean.highlight = vm.mHighlight == index
                    }
                }
                mPlatformsAdapter.notifyDataSetChanged()
                it.id?.run { mViewModel.getGameMenu(this) }
            }
        }

        // Only non-empty history replaces the stored list. The grid is rebuilt with "0" only while
        // the first platform is highlighted.
        GameHistoryLiveData.getInstance().observe(this) {
            if (it.isNotEmpty())
                vm.mHistoryGameList = it
            if (vm.mHighlight == 0)
                vm.refreshGameMenus("0")
        }

        // The grid is set up after the observers are registered and before the first fetch.
        initGameMenuList()
        vm.getGameBusiness {}
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // A pending platform id is also applied when the fragment becomes visible again.
        if (!hidden) scrollToPlatform()
    }

    /**
     * 初始化分类列表
     */
    private fun initGameMenuList() {

        rvGameList.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Every cell and every header gets a 22dp gap below it.
                outRect.bottom = SmartUtil.dp2px(22f)
            }
        })
        rvGameList.setHasFixedSize(true)
        val manager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)

        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {

                // PlatformNameBean headers span all 3 columns, while game cells take one.
                // Positions outside the current list fall back to 1.
                if (position < (mViewModel.mGameMenuList.value?.size ?: 0) && mViewModel.mGameMenuList.value?.get(position) is PlatformNameBean) {
                    return manager.spanCount
                }
                return 1
            }
        }
        rvGameList.layoutManager = manager
        rvGameList.adapter = mGameMenuAdapter
    }

    /**
     * 初始化三方列表
     */
    private fun initPlatformMenu() {
        rvPlatformMenu.setHasFixedSize(true)
        rvPlatformMenu.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rvPlatformMenu.adapter = mPlatformsAdapter
    }

    private fun scrollToPlatform() {
        mViewModel.mPlatformMenuList.value?.apply {
            if (isNotEmpty() && AppConfigHolder.lastLiveId != null ){
                AppConfigHolder.lastLiveId?.let { lastId ->
                    // last matching platform, or the first one when none matches
                    indexOfLast {
                       it.id == lastId
                    }.coerceAtLeast(0).let {
                        mViewModel.mHighlight = it
                        rvPlatformMenu.scrollToPosition(it)
                        mViewModel.mSelectPlatformMenu.value = get(it)
                    }
                    // Clearing the id means it is applied only once.
                    AppConfigHolder.lastLiveId = null
                }
            }
        }
    }
}
