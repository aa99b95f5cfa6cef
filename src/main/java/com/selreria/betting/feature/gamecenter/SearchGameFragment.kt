/*
 * Runs the game search screen. A keyboard search, a tap on a history entry or a refresh calls
 * goSearch. goSearch empties the result grid, asks the view model for matches and records the
 * keyword in a history list, which is saved to shared preferences as JSON. A blank keyword reloads
 * hot games and the stored history instead. Observers on the view model's LiveData fill the result
 * and hot-game grids, and refreshUI switches which sections are visible. A tap on any game puts it
 * in the embedded ThirdGameFragment's arguments and calls getAccount.
 */
package com.selreria.betting.feature.gamecenter

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.Gson
import com.selreria.betting.feature.gamecenter.GameItemClickHandler
import com.selreria.betting.R
import com.selreria.betting.bean.ui.SearchHistoryBean
import com.selreria.betting.feature.gamecenter.itemview.SearchHistoryItemView
import com.selreria.betting.feature.gamecenter.itemview.ThirdGameItemView
import com.selreria.common.base.BaseVMFragment
import com.selreria.common.data.entitys.game.GameMenuItemBean
import com.selreria.common.data.enums.SPKeyEnum
import com.selreria.common.itemdecoration.ThirdGameItemDecoration
import com.selreria.common.utils.SPHelper
import com.selreria.theme.ui.widgets.BoundedHistoryList
import com.selreria.theme.ui.widgets.ClearEditText
import com.selreria.theme.ui.widgets.NormRefreshView
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.selreria.thirdgame.ThirdGameFragment

class SearchGameFragment : BaseVMFragment<SearchGameViewModel>() {
  private var mHotGameAdapter: MultiTypeAdapter? = null
  private var mSearchGameAdapter: MultiTypeAdapter? = null
  private var mThirdGameFragment: ThirdGameFragment? = null

  // 搜索历史记录
  private val mSearchHistoryList = BoundedHistoryList<SearchHistoryBean>(3)
  /**
   * A tap on a history entry runs the search and then copies the keyword into the field. A null
   * keyword becomes "", which goSearch treats as blank, so the default view is shown.
   */
  private val mSearchHistoryAdapter = MultiTypeAdapter().apply {
    register(SearchHistoryBean::class.java, SearchHistoryItemView { item, _ ->
      val key = item.keyword ?: ""
      goSearch(key)
      requireView().findViewById<ClearEditText>(R.id.etSearchKey).setText(key)
    })
  }

  /**
   * Removes duplicates, then puts the newest entry first. For example, the history [b, a, c] plus
   * a search for "a" gives [b, c] after removal and [a, b, c] after the insert. The whole list is
   * written back to preferences on every search.
   */
  private fun addSearchToHistory(item: SearchHistoryBean) {
    // 如果搜索过一模一样的东西，先清除掉，然后再顶部插入
    val iterator = mSearchHistoryList.iterator()
    while (iterator.hasNext()) {
      val model = iterator.next()
      if (item.keyword == model.keyword) {
        iterator.remove()
      }
    }
    mSearchHistoryList.add(0, item)
    SPHelper.setStringValue(
      SPKeyEnum.SEARCH_GAME_HISTORY.value,
      Gson().toJson(mSearchHistoryList)
    )
  }

  private fun goSearch(keyword: String) {
    // Old results are cleared before the request, so a slow or empty reply never leaves the
    // previous keyword's games on screen.
    mSearchGameAdapter?.items = emptyList()
    mSearchGameAdapter?.notifyDataSetChanged()
    if (keyword.isNotBlank()) {
      // The callback stops the refresh indicator. It uses view? because the reply may arrive after
      // the view is destroyed.
      mViewModel.getSearch(keyword) {
        view?.findViewById<NormRefreshView>(R.id.srlSearchGame)?.refreshing(false)
      }
      // The keyword is saved as soon as the request is made, whether or not it finds anything.
      addSearchToHistory(SearchHistoryBean(keyword))
    } else {
      showDefaultHotGame()
    }
  }

  private fun initGameMenuList() {
    requireView().findViewById<RecyclerView>(R.id.rvHotGameList).addItemDecoration(ThirdGameItemDecoration())
    requireView().findViewById<RecyclerView>(R.id.rvSearchGameList).addItemDecoration(ThirdGameItemDecoration())
    requireView().findViewById<RecyclerView>(R.id.rvSearchGameList).setHasFixedSize(true)
    // Both grids use four columns.
    requireView().findViewById<RecyclerView>(R.id.rvSearchGameList).layoutManager = GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false)
    requireView().findViewById<RecyclerView>(R.id.rvHotGameList).layoutManager = GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false)

    // The two adapters register the same item view and the same click behavior, so a result tile
    // and a hot-game tile open a game in the same way.
    mSearchGameAdapter =
      MultiTypeAdapter().apply {
        register(
          GameMenuItemBean::class.java,
          ThirdGameItemView(
            GameItemClickHandler { _, _, it ->
              mThirdGameFragment?.arguments = bundleOf("arg_game_menu" to it)
              mThirdGameFragment?.getAccount()
            }
          )
        )
      }
    mHotGameAdapter =
      MultiTypeAdapter().apply {
        register(
          GameMenuItemBean::class.java,
          ThirdGameItemView(
            GameItemClickHandler { _, _, gameMenuItemBean ->
              mThirdGameFragment?.arguments = bundleOf("arg_game_menu" to gameMenuItemBean)
              mThirdGameFragment?.getAccount()
            }
          )
        )
      }
    requireView().findViewById<RecyclerView>(R.id.rvSearchGameList).adapter = mSearchGameAdapter
    requireView().findViewById<RecyclerView>(R.id.rvHotGameList).adapter = mHotGameAdapter
  }

  /**
   * With the defaults, the history and hot games are shown. showDefault = false shows the result
   * grid instead. showNotFound overrides both: an empty result calls (false, true), which shows
   * the not-found message and hot games and hides the history and results.
   */
  private fun refreshUI(showDefault: Boolean = true, showNotFound: Boolean = false) {
    if (showNotFound) {
      requireView().findViewById<LinearLayout>(R.id.layoutNoFound).visibility = View.VISIBLE
      requireView().findViewById<TextView>(R.id.tvHistoryTitle).visibility = View.GONE
      requireView().findViewById<RecyclerView>(R.id.rvSearchHistoryList).visibility = View.GONE

      requireView().findViewById<TextView>(R.id.tvHotGame).visibility =
        View.VISIBLE
      requireView().findViewById<RecyclerView>(R.id.rvHotGameList).visibility =
        View.VISIBLE
      requireView().findViewById<RecyclerView>(R.id.rvSearchGameList).visibility = View.GONE
    } else {
      requireView().findViewById<LinearLayout>(R.id.layoutNoFound).visibility = View.GONE
      // The history title also needs a non-empty list, but the history RecyclerView itself follows
      // only showDefault.
      requireView().findViewById<TextView>(R.id.tvHistoryTitle).visibility = if (showDefault && mSearchHistoryList.isNotEmpty()) {
        View.VISIBLE
      } else {
        View.GONE
      }
      requireView().findViewById<RecyclerView>(R.id.rvSearchHistoryList).visibility = if (showDefault) {
        View.VISIBLE
      } else {
        View.GONE
      }

      requireView().findViewById<TextView>(R.id.tvHotGame).visibility =
        if (showDefault) View.VISIBLE else View.GONE
      requireView().findViewById<RecyclerView>(R.id.rvHotGameList).visibility =
        if (showDefault) View.VISIBLE else View.GONE
      requireView().findViewById<RecyclerView>(R.id.rvSearchGameList).visibility =
        if (showDefault) View.GONE else View.VISIBLE
    }
  }

  private fun showDefaultHotGame() {
    mViewModel.getHotGame {
      view?.findViewById<NormRefreshView>(R.id.srlSearchGame)?.refreshing(false)
    }
    // If nothing is stored, the in-memory history and its adapter keep their current contents.
    val history = SPHelper.getStringValue(SPKeyEnum.SEARCH_GAME_HISTORY.value)
    if (!history.isNullOrBlank()) {
      val listType = SearchHistoryTypeToken().type
      // The TypeToken subclass supplies the generic List type that Gson needs, because the element
      // type is erased at runtime.
      val historyList: List<SearchHistoryBean> = Gson().fromJson(history, listType)
      mSearchHistoryList.clear()
      mSearchHistoryList.addAll(historyList)
      mSearchHistoryAdapter.apply {
        items = mSearchHistoryList
        notifyDataSetChanged()
      }
    }
    // The default layout is shown at once. The hot-game grid fills in later, when mHotGameList
    // emits.
    refreshUI()
  }

  override fun getLayoutId(): Int = R.layout.betting_frag_game_search

  override fun initView(view: View, savedInstanceState: Bundle?) {

    requireView().findViewById<NormRefreshView>(R.id.srlSearchGame).setEnableRefresh(false)
    requireView().findViewById<RecyclerView>(R.id.rvSearchHistoryList).adapter = mSearchHistoryAdapter

    requireView().findViewById<TextView>(R.id.tvCancel).clickWithTrigger {
      activity?.onBackPressed()
    }

    // Returns true only for the search action, which marks that action as handled. Any other
    // action returns false.
    requireView().findViewById<ClearEditText>(R.id.etSearchKey).setOnEditorActionListener { _, actionId, _ ->
      if (actionId == EditorInfo.IME_ACTION_SEARCH) {
        val key = requireView().findViewById<ClearEditText>(R.id.etSearchKey).text.toString()
        goSearch(key)
        return@setOnEditorActionListener true
      }
      false
    }
    requireView().findViewById<TextView>(R.id.etSearchKey).addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable?) {
        // Typing non-blank text does not search live. Only an emptied field, whether cleared or
        // deleted, brings back the hot games and history.
        if (s.isNullOrBlank()) {
          // 显示默认的热门标签和搜索历史等
          showDefaultHotGame()
        }
      }

      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
      }
    })
    requireView().findViewById<ClearEditText>(R.id.etSearchKey).requestFocus()

    // A refresh repeats the search with whatever text is currently in the field.
    requireView().findViewById<NormRefreshView>(R.id.srlSearchGame).setOnRefreshListener {
      val key = requireView().findViewById<ClearEditText>(R.id.etSearchKey).text.toString()
      goSearch(key)
    }
    requireView().findViewById<NormRefreshView>(R.id.srlSearchGame).setEnableLoadMore(false)

    // The child fragment is added into fcvThirdGame. Game tiles reach it through
    // mThirdGameFragment.
    mThirdGameFragment = ThirdGameFragment()
    mThirdGameFragment?.let {
      childFragmentManager.beginTransaction()
        .add(R.id.fcvThirdGame, it)
        .commit()
    }
  }

  override fun initViewModel(vm: SearchGameViewModel) {
    // Both observers are tied to this fragment's lifecycle.
    vm.mSearchGameList.observe(
      this,
      Observer {
        // 该搜索结果列表
        refreshUI(showDefault = false, showNotFound = it.isEmpty())
        // On an empty result the adapter keeps the empty list that goSearch set, while refreshUI
        // shows the not-found layout.
        if (it.isNotEmpty()) {
          mSearchGameAdapter?.apply {
            items = it
            notifyDataSetChanged()
          }
        }
      }
    )
    vm.mHotGameList.observe(
      this,
      Observer {
        mHotGameAdapter?.apply {
          items = it
          notifyDataSetChanged()
        }
      }
    )
    // 默认hot
    initGameMenuList()
    // initGameMenuList runs first, so mHotGameAdapter exists when the hot-game data arrives;
    // otherwise the ?.apply would drop it.
    showDefaultHotGame()
  }

  override fun viewModel(): Class<SearchGameViewModel> = SearchGameViewModel::class.java
}
