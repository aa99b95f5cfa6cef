/*
 * Base activity for a list screen that links a RecyclerView and an optional refresh layout to a
 * BaseRefreshViewModel. initView sets the subclass adapter on the list and wires retry,
 * pull-to-refresh and load-more to load, refresh and loadMore. initViewModel observes the view
 * model's refreshing, loadingMore and items and pushes each value back into the refresh layout or
 * adapter. onCreate starts the first load unless autoLoad returns false.
 */
package com.selreria.common.base

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.R
import com.selreria.common.widgets.RecyclerviewAtViewPager2
import com.selreria.theme.ui.widgets.NormRefreshView
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
abstract class BaseListVMActivity<VM : BaseRefreshViewModel>() : BaseVMActivity<VM>() {

    /**
     * Looks the view up again on every call. Overrides must return a non-null view, because
     * initView and the items observer use it directly.
     */
    protected open fun getRecycleView(): RecyclerView = findViewById<RecyclerviewAtViewPager2>(R.id.recyclerView)
    /**
     * May be null; then the refresh and load-more gestures and indicators are skipped.
     */
    protected open fun getRefreshLayout(): NormRefreshView? = findViewById<NormRefreshView>(R.id.refreshLayout)

    override fun layoutId() = R.layout.common_layout_base_list

    /**
     * 列表是否加载就自动加载数据
     */
    open fun autoLoad() = true

    override fun initView() {
        getRecycleView().let {
            it.setHasFixedSize(true)
            // The items observer finds this adapter through the RecyclerView, so it must be a
            // MultiTypeAdapter or list updates are dropped.
            it.adapter = adapter()
        }

        mStatusView?.run {
            setRetryListener {
                mViewModel.load()
            }
        }

        getRefreshLayout()?.setOnRefreshListener {
            mViewModel.refresh()
        }

        getRefreshLayout()?.setOnLoadMoreListener {
            mViewModel.loadMore()
        }
    }

    abstract fun adapter(): MultiTypeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (autoLoad()) {
            mViewModel.load()
        }
    }

    override fun initViewModel(vm: VM) {
        initRefreshViewModel(vm)
    }

    private fun initRefreshViewModel(vm: VM) {
        vm.refreshing.observe(this) {
            refreshing(it)
        }

        vm.loadingMore.observe(this) {
            loadingMore(it)
        }

        vm.items.observe(this) {
            // A null list is ignored and the current items stay shown.
            it ?: return@observe

            (getRecycleView().adapter as? MultiTypeAdapter)?.run {
                // The whole list is replaced and rebound, with no diffing.
                items = it
                notifyDataSetChanged()
            }
        }
    }

    private fun loadingMore(it: Boolean) {
        getRefreshLayout()?.loadingMore(it)
    }

    private fun refreshing(it: Boolean) {
        getRefreshLayout()?.refreshing(it)
    }

}
