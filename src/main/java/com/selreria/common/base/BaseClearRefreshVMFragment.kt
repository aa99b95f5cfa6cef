/*
 * A refresh fragment that also frees its cached views on destroy. It empties the view model's
 * items whenever the pager reports an empty page or an error, so stale rows do not stay behind the
 * status view.
 */
package com.selreria.common.base

import com.selreria.common.R
import com.selreria.common.api.ErrorCodeException
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.widgets.NormalPagerStatusView
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
abstract class BaseClearRefreshVMFragment<VM : BaseRefreshViewModel> : BaseRefreshVMFragment<VM>() {
    private fun showEmpty() {
        mViewModel.items.setValue(emptyList())
    }

    override fun onDestroy() {
        clearLeakViews()
        super.onDestroy()
    }

    override fun onPagerEmpty(tips: CharSequence) {
        super.onPagerEmpty(tips)
        showEmpty()
    }

    override fun onPagerError(e: Exception) {
        super.onPagerError(e)
        showEmpty()
        // Codes 9030 and 9029 show the error with no retry button. Any other failure shows a retry
        // button that triggers the refresh layout's autoRefresh.
        if (e is ErrorCodeException &&
            (e.code == "9030" || e.code == "9029")
        ) {
            (mStatusView as? NormalPagerStatusView)?.apply { showError(e.message); hideRetryButton() }
        } else {
            (mStatusView as? NormalPagerStatusView)?.apply { showError(e.message); showRetryButton() }
            mStatusView?.setRetryListener {
                refreshLayout()?.autoRefresh()
            }
        }
        // This runs after the branch above and sets the final text. An ErrorCodeException keeps
        // its own message. Any other exception, such as an IOException, shows the generic
        // network-error string.
        if (e is ErrorCodeException) {
            mStatusView?.showError(e.message)
        } else {
            mStatusView?.showError(ResUtils.string(R.string.theme_tips_pager_network_error))
        }
    }
}
