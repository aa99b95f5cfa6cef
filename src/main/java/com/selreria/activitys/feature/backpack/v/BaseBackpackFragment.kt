/*
 * Base for backpack list fragments: it turns off refresh and load-more and loads once on the first
 * onResume, with onRetry reloading.
 */
package com.selreria.activitys.feature.backpack.v

import android.os.Bundle
import android.view.View
import com.selreria.common.base.BaseRefreshViewModel
import com.selreria.common.base.RefreshVMFragment

/**
 * 一些共用方法
 */

abstract class BaseBackpackFragment<T : BaseRefreshViewModel> : RefreshVMFragment<T>() {
    private var mIsLoad = false

    /**
     * Automatic loading is off; loading starts in onResume.
     */
    override fun autoLoad(): Boolean = false

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        // If there is no refresh layout, these safe calls are skipped.
        refreshLayout()?.setEnableLoadMore(false)
        refreshLayout()?.setEnableRefresh(false)
    }

    override fun onResume() {
        super.onResume()
        if (!mIsLoad) {
            // Set before loading, so later loads come only from onRetry.
            mIsLoad = true
            mViewModel.load()
        }
    }

    override fun onRetry() {
        mViewModel.load()
    }

}
