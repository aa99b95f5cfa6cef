/*
 * Shows a refreshable list of reverse matches for one match type, with its settings read from a
 * CommonParcelable that newInstance stores in the arguments. The match type goes to the view model
 * before the base class receives it, and the theme flag goes to the item view when the adapter is
 * built. The click callback is kept only on the instance, not in the arguments. Both the empty
 * path and the error path clear the list first and then fill the status view with text chosen from
 * the match type or the exception.
 */
package com.selreria.betting.feature.reverse

import android.content.Context
import android.os.Bundle
import android.view.View
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.betting.R
import com.selreria.betting.bean.reverse.ReverseMatch
import com.selreria.betting.feature.reverse.itemview.ReverseMatchItemView
import com.selreria.common.api.ErrorCodeException
import com.selreria.common.base.RefreshVMFragment
import com.selreria.common.data.entitys.CommonParcelable
import com.selreria.common.data.enums.ReverseMatchTypeEnum
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.widgets.NormalPagerStatusView
import com.selreria.theme.ui.widgets.StatusView

/**
 * 反波胆-直播模块
 */

class ReverseLiveMatchSubFrag : RefreshVMFragment<ReverseLiveMatchSubViewModel>() {

  /**
   * Set only by newInstance and never put in the arguments, so a fragment built any other way
   * passes null here to the item view.
   */
  private var onMatchItemClick: ((ReverseMatch) -> Unit)? = null

  override fun adapter(): MultiTypeAdapter {
    return MultiTypeAdapter().apply {
      register(
        ReverseMatch::class.java, ReverseMatchItemView(
          onMatchItemClick,
          darkTheme = arguments?.run { getParcelable<CommonParcelable>("ARG_PARCELABLE") }?.chooseGameStyle
            ?: false
        )
      )
    }
  }

  override fun createStatusView(context: Context): StatusView {
    return NormalPagerStatusView(context).apply {
      setBackgroundColor(ResUtils.color(R.color.theme_transparent))
    }
  }

  override fun initView(view: View, savedInstanceState: Bundle?) {
    super.initView(view, savedInstanceState)
    // Results come only from refresh; the load-more gesture is turned off.
    refreshLayout()?.setEnableLoadMore(false)
  }

  override fun initViewModel(vm: ReverseLiveMatchSubViewModel) {
    val arg = arguments?.run { getParcelable<CommonParcelable>("ARG_PARCELABLE") }
    //赛事类型
    vm.init(arg?.matchType ?: 0)
    // The match type is given to the view model before the base class gets it, so work the base
    // starts uses the right type; missing arguments give 0.
    super.initViewModel(vm)
  }

  override fun onPagerEmpty(tips: CharSequence) {
    // The old matches are cleared so they do not stay visible behind the empty view.
    showEmpty()
    val matchType = arguments?.run { getParcelable<CommonParcelable>("ARG_PARCELABLE") }?.matchType
    mStatusView?.apply {
      showEmpty(
        ResUtils.drawable(R.drawable.theme_ic_no_data),
        ResUtils.string(
          R.string.betting_empty_match,
          ResUtils.string(R.string.common_football_reverse),
          when (matchType) {
            // With a TODAY type value the text reads with the today string; any other value,
            // including null, inserts an empty string.
            ReverseMatchTypeEnum.TODAY.value() -> ResUtils.string(R.string.common_today)
            ReverseMatchTypeEnum.TOMORROW.value() -> ResUtils.string(R.string.common_tomorrow)
            else -> ""
          }
        )
      )
    }

  }

  override fun onPagerError(e: Exception) {
    super.onPagerError(e)
    showEmpty()
    // 9030、9029 错误码不提供重试
    if (e is ErrorCodeException && (e.code == "9030" || e.code == "9029")) {
      (mStatusView as? NormalPagerStatusView)?.hideRetryButton()
    } else {
      (mStatusView as? NormalPagerStatusView)?.showRetryButton()
      // Retry goes through the refresh layout's automatic refresh rather than calling the view
      // model directly.
      mStatusView?.setRetryListener { refreshLayout()?.autoRefresh() }
    }

    // Server error codes show the exception's own message; any other exception shows the generic
    // network error text.
    if (e is ErrorCodeException) {
      mStatusView?.showError(e.message)
    } else {
      mStatusView?.showError(ResUtils.string(R.string.theme_tips_pager_network_error))
    }
  }

  private fun showEmpty() {
    val emptyList: List<ReverseMatch> = listOf()
    // A new empty list replaces the items; setting LiveData value this way must happen on the main
    // thread.
    mViewModel.items.value = emptyList
  }

  override fun viewModel(): Class<ReverseLiveMatchSubViewModel> =
    ReverseLiveMatchSubViewModel::class.java

  companion object {
    /**
     * chooseGameStyle defaults to false, which gives the light item style.
     */
    fun newInstance(
      matchType: Int,
      chooseGameStyle: Boolean = false,
      onMatchItemClick: (ReverseMatch) -> Unit
    ): ReverseLiveMatchSubFrag {
      return ReverseLiveMatchSubFrag().apply {
        this.onMatchItemClick = onMatchItemClick
        arguments = Bundle().apply {
          putParcelable(
            "ARG_PARCELABLE",
            CommonParcelable(matchType = matchType, chooseGameStyle = chooseGameStyle)
          )
        }
      }
    }
  }
}
