/*
 * Listens to page events from a side-swiping pager and, each time a page finishes, shows a
 * recommendation dialog to viewers who are not the anchor. A shared boolean reference stops the
 * dialogs from stacking up.
 */
package com.selreria.lib_live.feature.live.player

import androidx.lifecycle.coroutineScope
import com.selreria.lib_live.feature.live.recommend.RecommendDialogFragment
import com.selreria.theme.ui.widgets.SideViewPager
import kotlinx.coroutines.delay
import kotlin.jvm.internal.Ref

/**
 * ViewPager 页面事件监听：在 onPageFinished 时弹出「推荐直播」对话框。
 */
private class PageChangeListener(
    private val recommendShown: Ref.BooleanRef,
    private val fragment: PlayerFragment,
) : SideViewPager.OnPageEventListener {
    override fun onPageIdle() {}

    override fun onPageFinished() {
        // The flag is checked here and again inside the coroutine, because launchWhenResumed can
        // hold the block until the view lifecycle resumes.
        if (!recommendShown.element && !fragment.mViewModel.iAmAnchor()) {
            fragment.viewLifecycleOwner.lifecycle.coroutineScope.launchWhenResumed {
                if (recommendShown.element.not()) {
                    recommendShown.element = true
                    // 弹出推荐直播框
                    val item = fragment.mLiveItem
                    val recommendDialog = RecommendDialogFragment(
                        item?.live_id,
                        item?.live_type, item?.relation
                    )
                    recommendDialog.show(fragment.childFragmentManager, "")
                    // After one second the flag resets, so a later page finish can show the dialog
                    // again.
                    delay(1000)
                    recommendShown.element = false
                }
            }
        }
    }
}
