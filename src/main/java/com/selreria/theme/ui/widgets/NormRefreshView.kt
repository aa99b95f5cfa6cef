package com.selreria.theme.ui.widgets

import android.content.Context
import android.util.AttributeSet
import com.alberio.muf.plugin.ModuleAnnotation
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * Pull-to-refresh layout driven by the view models' refreshing and loading-more states.
 */
@ModuleAnnotation("573c0f93b1fc7b4d62be823bc11dfa779e0636bd")
class NormRefreshView : SmartRefreshLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * true shows the refresh header (without starting another refresh), false closes it.
     */
    fun refreshing(refreshing: Boolean) {
        if (refreshing) {
            if (!isRefreshing) autoRefreshAnimationOnly()
        } else {
            finishRefresh()
        }
    }

    fun loadingMore(loadingMore: Boolean) {
        if (loadingMore) {
            if (!isLoading) autoLoadMoreAnimationOnly()
        } else {
            finishLoadMore()
        }
    }
}
