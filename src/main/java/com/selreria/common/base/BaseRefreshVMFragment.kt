/*
 * Fragment counterpart of the list base. It caches the RecyclerView and refresh layout from the
 * subclass in fields between initView and clearLeakViews, and wires them to the view model as the
 * activity does. When autoLoadMore is on, it disables the layout's own load-more. A scroll
 * listener then calls loadMore when scrolling stops near the bottom. The view model's isLoading
 * flag is set before each such request and cleared on each loadingMore emission, so only one
 * request is in flight. The first load waits for onActivityCreated.
 */
package com.selreria.common.base

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.utils.LogUtils
import com.selreria.theme.ui.widgets.NormRefreshView
import com.selreria.theme.ui.widgets.StatusView
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
abstract class BaseRefreshVMFragment<VM : BaseRefreshViewModel> : BaseVMFragment<VM>() {

    private var mRecyclerView: RecyclerView? = null
    private var mRefreshLayout: NormRefreshView? = null

    abstract fun refreshLayout(): NormRefreshView?
    abstract fun recyclerView(): RecyclerView?
    abstract fun adapter(): MultiTypeAdapter
    open fun autoLoad() = true // 页面加载数据默认自动加载1次
    open fun autoLoadMore() = false // 是否向下滑动自动加载数据，默认关闭

    /**
     * Fields are dropped so the fragment holds no views after they are cleared.
     */
    override fun clearLeakViews() {
        mRefreshLayout = null
        mRecyclerView = null
        super.clearLeakViews()
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        mRecyclerView = recyclerView()
        // Turns off change animations for item updates on the default animator.
        if (mRecyclerView?.itemAnimator is SimpleItemAnimator) {
            (mRecyclerView?.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
        mRefreshLayout = refreshLayout()
        mRecyclerView?.setHasFixedSize(true)
        mRecyclerView?.adapter = adapter()

        mStatusView?.run {
            setRetryListener {
                mViewModel.load()
            }
        }

        mRefreshLayout?.setOnRefreshListener {
            mViewModel.refresh()
        }

        mRefreshLayout?.setOnLoadMoreListener {
            mViewModel.loadMore()
        }

        if (autoLoadMore()) {
            initAutoLoadMore()
        }
    }

    private fun initAutoLoadMore() {
        // Only the scroll listener triggers loadMore in this mode, so a gesture and a scroll
        // cannot both request the same page.
        refreshLayout()?.setEnableLoadMore(false)
        recyclerView()?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                    val vsItem = recyclerView.computeVerticalScrollExtent()
                    val vsOffset = recyclerView.computeVerticalScrollOffset()
                    val vsRange = recyclerView.computeVerticalScrollRange()
                    // The rest of the list below the screen is range - offset - extent, and this
                    // fires when that is under four screen heights. Example: extent 1000, range
                    // 10000, offset 5001 gives 5000 + 5001 > 10000, so it loads. offset > 0 skips
                    // a list that has not been scrolled.
                    val isBottom = vsOffset > 0 && (vsItem * 5 + vsOffset) > vsRange
                    // isLoading is set before the call so later idle events do not send a second
                    // request. hasNextPage stops requests after the last page.
                    if (isBottom && !mViewModel.isLoading && mViewModel.hasNextPage) {
                        mViewModel.isLoading = true
                        mViewModel.loadMore()
                        LogUtils.d("refreshandloadmore-AutoLoadMore-vsOffset=$vsOffset")
                    }
                }
            }
        })
    }

    override fun initViewModel(vm: VM) {
        vm.refreshing.observe(this) {
            refreshing(it)
        }

        vm.loadingMore.observe(this) {
            loadingMore(it)
            if (autoLoadMore()) {
                // Any loadingMore change, start or end, clears the flag, which lets the next idle
                // scroll request again.
                vm.isLoading = false
            }
        }

        vm.items.observe(this) {
            // A null list is ignored; a non-null one replaces all items and rebinds the list.
            it ?: return@observe
            (mRecyclerView?.adapter as? MultiTypeAdapter)?.run {
                items = it
                notifyDataSetChanged()
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (autoLoad()) {
            mViewModel.load()
        }
    }

    private fun loadingMore(it: Boolean) {
        mRefreshLayout?.loadingMore(it)
    }

    private fun refreshing(it: Boolean) {
        mRefreshLayout?.refreshing(it)
    }

}
