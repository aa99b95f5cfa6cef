/*
 * Runs an anchor search screen: the keyboard search action or a tap on a history entry sends the
 * keyword to SearchAnchorViewModel and saves it in a history stored locally as JSON. Typing itself
 * starts no search; only clearing the field does anything, which is to return to the default view.
 * LiveData for search results and recommended live rooms feeds two MultiTypeAdapters. Each result
 * switches the page between three views: the default (history plus recommended rooms), the result
 * list, or a no-match view that still shows recommendations. A ThirdGameFragment is embedded as a
 * child fragment.
 */
package com.selreria.main.feature.search

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selreria.betting.bean.ui.SearchHistoryBean
import com.selreria.betting.feature.gamecenter.itemview.SearchHistoryItemView
import com.selreria.common.base.BaseVMFragment
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.live.LiveListCategoryParams
import com.selreria.common.data.entitys.search.SearchAnchorItem
import com.selreria.common.data.enums.LiveCategoryIdEnums
import com.selreria.common.data.enums.SPKeyEnum
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.utils.SPHelper
import com.selreria.lib_live.feature.live.list.LiveItemViewDelegate
import com.selreria.lib_live.ui.LiveListItemDecoration
import com.selreria.main.R
import com.selreria.main.feature.search.itemview.SearchAnchorItemView
import com.selreria.theme.ui.widgets.ClearEditText
import com.selreria.theme.ui.widgets.NormRefreshView
import com.selreria.theme.ui.widgets.BoundedHistoryList
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.selreria.thirdgame.ThirdGameFragment
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class SearchAnchorFragment :  BaseVMFragment<SearchAnchorViewModel>() {

    private var mThirdGameFragment: ThirdGameFragment? = null
    /**
     * In-memory history shared by three places: showDefaultRecommend refills it from storage,
     * addSearchToHistory reorders and persists it, and refreshUI reads it to decide whether the
     * history title shows.
     */
    private val mSearchHistoryList = BoundedHistoryList<SearchHistoryBean>(3)
    private val mSearchHistoryAdapter = MultiTypeAdapter().apply {
        register<SearchHistoryBean>(
            SearchHistoryItemView { keyBean, _ -> // 点击回调
                val clickKey = keyBean.keyword ?: ""
                // Searches before filling the field, so the text watcher sees a non-blank keyword
                // and does not reset the page; a null keyword becomes "" and ends in the default
                // view instead.
                goSearch(clickKey)
                view!!.findViewById<ClearEditText>(R.id.etSearchKey).setText(clickKey)
            }
        )
    }
    private val mRecommendLiveAdapter = MultiTypeAdapter().apply {
        register<LiveItem>(LiveItemViewDelegate { _, index ->
            mViewModel.mRecommendLiveList.value?.toTypedArray()?.let {
                RouteNavigator.openLivePlayer(
                    it,
                    index,
                    LiveListCategoryParams(
                        1,
                        category_id = LiveCategoryIdEnums.RECOMMEND_IN_LIVE_ROOM.value()
                    )
                )
            }
        })
    }
    private val mSearchAnchorAdapter = MultiTypeAdapter().apply {
        // The cast lets the non-reified register overload accept this item class; tapping an
        // anchor has no handler.
        register(SearchAnchorItem::class.java as Class<Any>, SearchAnchorItemView { showId -> }) // 点击主播无额外处理
    }

    override fun getLayoutId(): Int {
        return R.layout.main_frag_search_anchor
    }

    override fun viewModel(): Class<SearchAnchorViewModel> {
        return SearchAnchorViewModel::class.java
    }

    override fun initViewModel(vm: SearchAnchorViewModel) {
        vm.apply {
            mSearchAnchorList.observe(this@SearchAnchorFragment) {
                // An empty result shows the no-match view. The old items are not reassigned here
                // because goSearch already cleared the adapter before requesting.
                refreshUI(showHistory = false, noFound = it.isEmpty())
                if (it.isNotEmpty()){
                    mSearchAnchorAdapter.items = it
                    mSearchAnchorAdapter.notifyDataSetChanged()
                }
            }
            mRecommendLiveList.observe(this@SearchAnchorFragment) {
                mRecommendLiveAdapter.items = it
                mRecommendLiveAdapter.notifyDataSetChanged()
            }
        }
        // refreshUI dereferences view!!, so this path runs only once the fragment's view exists.
        showDefaultRecommend()
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.rvSearchHistoryList).adapter = mSearchHistoryAdapter
        initSearchAnchorList() // 搜索到的主播
        initRecommendList() // 默认推荐列表

        view.findViewById<TextView>(R.id.tvCancel).clickWithTrigger {  // 点击取消
            activity?.onBackPressed()
        }

        view.findViewById<ClearEditText>(R.id.etSearchKey).setOnEditorActionListener { _, actionId, _ -> // 健盘搜索
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Returning true consumes the search action; any other IME action falls through as
                // unhandled.
                goSearch(view.findViewById<ClearEditText>(R.id.etSearchKey).text.toString()) // 去搜索
                return@setOnEditorActionListener true
            }
            false
        }
        view.findViewById<TextView>(R.id.etSearchKey).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Only an empty or blank field triggers anything, so clearing the input always
                // restores history and recommendations.
                if (s.isNullOrBlank()) showDefaultRecommend()
            }
        })
        view.findViewById<ClearEditText>(R.id.etSearchKey).requestFocus()
        view.findViewById<NormRefreshView>(R.id.srlSearchAnchor).setOnRefreshListener {
            goSearch(view.findViewById<ClearEditText>(R.id.etSearchKey).text.toString()) // 下拉刷新
        }
        // Results arrive as one batch per search, so paging is turned off.
        view.findViewById<NormRefreshView>(R.id.srlSearchAnchor).setEnableLoadMore(false)

        // 三方游戏
        mThirdGameFragment = ThirdGameFragment()
        mThirdGameFragment?.let {
            // The third-party game section lives in the fcvThirdGame container, managed by
            // childFragmentManager.
            childFragmentManager.beginTransaction().add(R.id.fcvThirdGame, it).commit()
        }
    }

    /**
     * 去搜索
     * @param key 搜索关键字
     */
    private fun goSearch(key: String) {
        // Clears the previous results first so stale anchors are not shown while the new request
        // runs.
        mSearchAnchorAdapter.items = emptyList()
        mSearchAnchorAdapter.notifyDataSetChanged()
        if (key.isNotBlank()) {
            mViewModel.getSearch(key) {
                // The callback stops the refresh indicator; it uses ?. because the view may be
                // gone when the request finishes.
                view?.findViewById<NormRefreshView>(R.id.srlSearchAnchor)?.refreshing(false)
            }
            // The keyword is recorded as typed, untrimmed and before any result, so " abc" and
            // "abc" become separate entries.
            addSearchToHistory(SearchHistoryBean(key)) // 点击搜索后，把搜索词加入到历史界面列表
        } else { // 没有搜索内容，显示默认
            showDefaultRecommend()
        }
    }

    /**
     * 刷新UI显示状态
     * 1.无搜索到内容时，显示无内容搜索到的界面
     * 2.默认状态时，显示历史和推荐界面
     * 3.否则显示搜索到的主播
     */
    private fun refreshUI(showHistory: Boolean = true, noFound: Boolean = false) {
        // Examples: refreshUI() shows history and recommendations; refreshUI(false, false) shows
        // only the anchor list; noFound shows the no-match layout with the hot-game header and
        // recommendations.
        if (noFound) {
            view!!.findViewById<LinearLayout>(R.id.layoutNoFound).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tvHistoryTitle).visibility = View.GONE
            view!!.findViewById<RecyclerView>(R.id.rvSearchHistoryList).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.tvHotGame).visibility = View.VISIBLE
            view!!.findViewById<RecyclerView>(R.id.rvRecommendList).visibility = View.VISIBLE
            view!!.findViewById<RecyclerView>(R.id.rvSearchAnchorList).visibility = View.GONE
        } else {
            view!!.findViewById<LinearLayout>(R.id.layoutNoFound).visibility = View.GONE
            // The history list stays visible even when empty; only its title depends on the list
            // having entries.
            view!!.findViewById<TextView>(R.id.tvHistoryTitle).visibility = if (showHistory && mSearchHistoryList.isNotEmpty()) View.VISIBLE else View.GONE
            view!!.findViewById<RecyclerView>(R.id.rvSearchHistoryList).visibility = if (showHistory) View.VISIBLE else View.GONE
            view!!.findViewById<TextView>(R.id.tvHotGame).visibility = if (showHistory) View.VISIBLE else View.GONE
            view!!.findViewById<RecyclerView>(R.id.rvRecommendList).visibility = if (showHistory) View.VISIBLE else View.GONE
            view!!.findViewById<RecyclerView>(R.id.rvSearchAnchorList).visibility = if (showHistory) View.GONE else View.VISIBLE
        }
    }

    /**
     * 页面初始加载时,加载本地缓存
     */
    private fun showDefaultRecommend() {
        // Recommendations are requested again on every return to the default view, not only on
        // first load.
        mViewModel.getRecommendList() // 请求推荐

        // 请求搜索记录
        SPHelper.getStringValue(SPKeyEnum.SEARCH_ANCHOR_HISTORY.value)?.run {
            // A missing or blank stored value leaves the in-memory history as it was.
            if (this.isNotBlank()){
                val list = Gson().fromJson<List<SearchHistoryBean>>(
                    this, object : TypeToken<List<SearchHistoryBean>>() {}.type
                )
                // Clearing first makes the stored JSON replace the list rather than add to it.
                mSearchHistoryList.clear()
                mSearchHistoryList.addAll(list)
                mSearchHistoryAdapter.items = mSearchHistoryList
                mSearchHistoryAdapter.notifyDataSetChanged()
            }

        }
        refreshUI()
    }

    /**
     * 初始化搜索到的主播列表
     */
    private fun initSearchAnchorList() {
        // Pull-to-refresh is disabled on this container, the same one that carries the refresh
        // listener set in initView.
        view!!.findViewById<NormRefreshView>(R.id.srlSearchAnchor).setEnableRefresh(false) // 不需要下拉刷新
        view!!.findViewById<RecyclerView>(R.id.rvSearchAnchorList).adapter = mSearchAnchorAdapter
    }

    /**
     * 初始化默认推荐列表
     */
    private fun initRecommendList() {
        // Recommended rooms are laid out in a two-column grid.
        view!!.findViewById<RecyclerView>(R.id.rvRecommendList).layoutManager = GridLayoutManager(context, 2)
        view!!.findViewById<RecyclerView>(R.id.rvRecommendList).addItemDecoration(LiveListItemDecoration())
        view!!.findViewById<RecyclerView>(R.id.rvRecommendList).adapter = mRecommendLiveAdapter
    }

    /**
     * 把搜索关键字去重加入到本地缓存历史列表
     */
    private fun addSearchToHistory(key: SearchHistoryBean) {
        val iterator = mSearchHistoryList.iterator()
        while (iterator.hasNext()) {
            // Compares keywords by exact string equality and removes every match, so no duplicate
            // survives. Example: history [b, a, c] and a search for "a" gives [a, b, c].
            if (key.keyword == iterator.next().keyword) {
                iterator.remove()
            }
        }
        mSearchHistoryList.add(0, key)
        // Writes the whole list under the same key that showDefaultRecommend reads back.
        SPHelper.setStringValue(
            SPKeyEnum.SEARCH_ANCHOR_HISTORY.value,
            Gson().toJson(mSearchHistoryList)
        )
    }
}
