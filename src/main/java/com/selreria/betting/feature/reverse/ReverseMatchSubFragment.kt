/*
 * Shows one page of reverse matches for the match type held in its arguments, with data, counts
 * and paging state coming from ReverseLiveMatchSubViewModel. The host passes the type and two
 * callbacks through the secondary constructor: item clicks and count updates go back out through
 * them. initView sets up the list and the search bar, and initViewModel hands the type to the view
 * model before the base setup runs. Searches store the keyword on the view model and then refresh.
 * Empty and error results clear the list and show the status view.
 */
package com.selreria.betting.feature.reverse

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.betting.R
import com.selreria.betting.bean.reverse.ReverseCount
import com.selreria.betting.bean.reverse.ReverseMatch
import com.selreria.betting.feature.reverse.itemview.ReverseMainItemView
import com.selreria.common.api.ErrorCodeException
import com.selreria.common.base.BaseClearRefreshVMFragment
import com.selreria.common.data.enums.ReverseMatchTypeEnum
import com.selreria.common.utils.AnimUtil
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.support.VerticalDecoration
import com.selreria.theme.ui.widgets.NormRefreshView
import com.selreria.theme.ui.widgets.NormalPagerStatusView
import com.selreria.theme.ui.widgets.StatusView
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.android.synthetic.main.betting_frag_reverse_match_sub.*

@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
class ReverseMatchSubFragment() : BaseClearRefreshVMFragment<ReverseLiveMatchSubViewModel>() {
    // The callbacks cannot go in the arguments: a page restored by the system has none, but it is
    // not shown, as ReverseMatchFragment's pager saves no state and shows new pages.
    private var onMatchItemClick: (ReverseMatch) -> Unit = {}
    // Defaults to a no-op, so a page built with the no-argument constructor drops count updates.
    private var onCountSet: (ReverseCount) -> Unit = {}

    // The type goes into the arguments bundle, which survives recreation, while the callbacks are
    // only kept as fields.
    constructor(
        mMatchType: Int,
        onMatchItemClick: (ReverseMatch) -> Unit,
        onCountSet: (ReverseCount) -> Unit,
    ) : this() {
        this.onMatchItemClick = onMatchItemClick
        this.onCountSet = onCountSet
        arguments = bundleOf("arg_match_type" to mMatchType)
    }

    // Read on each use; requireArguments throws if the fragment was created without arguments.
    private val mMatchType get() = requireArguments().getInt("arg_match_type")

    // The keyword is stored on the view model before refresh, so the reload uses the current text.
    private fun goMatchSearch() = mViewModel.run {
        val keyword = etSearchKey.text.toString()
        mMatchKeyword = keyword
        refresh()
    }

    private fun initSearchItem() {
        recyclerView()?.run {
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    LogUtils.d("addOnScrollListener-onScrolled-dy=$dy")
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    LogUtils.d("addOnScrollListener-onScrollStateChangedtt-newState=$newState")
                    // Show the search bar once the list rests at the top, hide it otherwise
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // canScrollVertically(-1) is false only when the list cannot move up,
                        // which means it is at the top. A null list falls back to true, so isTop
                        // is false and the bar collapses.
                        val isTop = !(this@ReverseMatchSubFragment.recyclerView()?.canScrollVertically(-1) ?: true)
                        if (isTop) {
                            // The visibility checks keep the expand and collapse animations from
                            // replaying on every idle state.
                            if (layoutSearch.visibility != View.VISIBLE) {
                                AnimUtil.expand(layoutSearch)
                            }
                        } else {
                            if (layoutSearch.visibility == View.VISIBLE) {
                                AnimUtil.collapse(layoutSearch)
                            }
                        }
                    }
                }
            })
        }
        etSearchKey.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val keyword = s ?: ""
                // Typing alone never searches. Clearing the field after a search re-runs it with
                // an empty keyword. For example, after searching "abc" and then erasing it, the
                // stored "abc" is non-blank, so a search with "" runs. Later blank edits do
                // nothing, because the stored keyword is now blank.
                if (keyword.isBlank() && mViewModel.mMatchKeyword.isBlank().not()) {
                    goMatchSearch()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        etSearchKey.setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
                // Only the keyboard's search action runs a search, and returning true consumes the
                // event. Other actions return false and keep their default handling.
                EditorInfo.IME_ACTION_SEARCH -> {
                    goMatchSearch()
                    return@setOnEditorActionListener true
                }
                else -> return@setOnEditorActionListener false
            }
        }
    }

    private fun showEmpty() {
        // Clears rows from an earlier load so that no stale matches show behind the status view.
        mViewModel.items.value = listOf()
    }


    override fun adapter(): MultiTypeAdapter {
        return MultiTypeAdapter().apply {
            // Only ReverseMatch rows are registered, and each click is forwarded to the host's
            // callback.
            register(ReverseMatch::class.java, ReverseMainItemView().apply {
                setOnItemClick {
                    onMatchItemClick(it)
                }
            })
        }
    }

    override fun createStatusView(context: Context): StatusView {
        return NormalPagerStatusView(context).also {
            it.setBackgroundColor(ResUtils.color(R.color.theme_transparent))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.betting_frag_reverse_match_sub
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        // Load-more is turned off, so only pull-to-refresh reloads the page.
        refreshLayout()?.setEnableLoadMore(false)
        recyclerView()?.run {
            addItemDecoration(VerticalDecoration().apply {
                // Rows are separated by a 5dp gap in the parting-line colour.
                dividerHeight = SmartUtil.dp2px(5f)
                color = ResUtils.color(R.color.theme_colorPartingLine)
            })
        }
        initSearchItem()
    }

    override fun initViewModel(vm: ReverseLiveMatchSubViewModel) {
        // The match type is set before the base setup, which may start the first load.
        vm.init(this.mMatchType)
        super.initViewModel(vm)

        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed.
        vm.mCountNum.observe(viewLifecycleOwner, Observer {
            onCountSet(it)
        })
    }

    override fun onPagerEmpty(tips: CharSequence) {
        showEmpty()
        mStatusView?.showEmpty(
            ResUtils.drawable(R.drawable.theme_ic_no_data),
            ResUtils.string(R.string.betting_empty_match,
                ResUtils.string(R.string.common_football_reverse),
                when (mMatchType) {
                    // The type picks the day word in the empty message: TODAY gives today,
                    // TOMORROW gives tomorrow, and any other type gives an empty string.
                    ReverseMatchTypeEnum.TODAY.value() -> {
                        ResUtils.string(R.string.common_today)
                    }
                    ReverseMatchTypeEnum.TOMORROW.value() -> {
                        ResUtils.string(R.string.common_tomorrow)
                    }
                    else -> ""
                })
        )
    }

    override fun onPagerError(e: Exception) {
        super.onPagerError(e)
        showEmpty()
        // Error codes 9030 and 9029 get their own status style and no retry action
        if (e is ErrorCodeException && (e.code == "9030" || e.code == "9029")) {
            (mStatusView as? NormalPagerStatusView)?.hideRetryButton()
        } else {
            (mStatusView as? NormalPagerStatusView)?.showRetryButton()
            // Retry goes through the refresh layout's auto-refresh, which runs the same path as a
            // pull to refresh.
            mStatusView?.setRetryListener {
                refreshLayout()?.autoRefresh()
            }
        }
        // The error text is shown after the retry button is set, whichever branch was taken.
        mStatusView?.showError(e.message)
    }

    override fun recyclerView(): RecyclerView? {
        // Views are looked up on each call, so both lookups return null before the view exists or
        // after it is destroyed.
        return view?.findViewById(R.id.recyclerView)
    }

    override fun refreshLayout(): NormRefreshView? {
        return view?.findViewById(R.id.refreshLayout)
    }

    override fun viewModel(): Class<ReverseLiveMatchSubViewModel> {
        return ReverseLiveMatchSubViewModel::class.java
    }
}
