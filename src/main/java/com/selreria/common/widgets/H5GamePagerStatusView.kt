/*
 * Extends NormalPagerStatusView to shrink the loading progress indicator and to show loading text
 * with a count and a percentage. initLoadingView runs the parent's setup first and then resizes
 * the progress bar found under loadingRoot. showLoadingProgress builds a message and passes it to
 * the inherited showLoading.
 */
package com.selreria.common.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.widgets.NormalPagerStatusView
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class H5GamePagerStatusView : NormalPagerStatusView {
  constructor(context: Context) : super(context)
  constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
  constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
    context, attrs, defStyleAttr
  )

  override fun initLoadingView() {
    super.initLoadingView()
    // This does nothing when loadingRoot or the progressBar view is absent. The existing layout
    // params are treated as ConstraintLayout.LayoutParams.
    loadingRoot?.let { view ->
      val progressBar = view.findViewById<View>(com.selreria.common.R.id.progressBar)
      // 将进度条尺寸设为 30dp
      progressBar?.let {
        val layoutParams = it.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.width = SmartUtil.dp2px(30F)
        // The height copies the converted width, which keeps the bar square at 30dp in pixels.
        layoutParams.height = layoutParams.width
        it.layoutParams = layoutParams
      }
    }
  }

  fun showLoadingProgress(total: Int, index: Int, percentage: Int) {
    // With total 0 or less, only the base loading string is shown. For example, total 10, index 3
    // and percentage 30 append a new line reading 「3/10」(30%).
    if (total <= 0) {
      showLoading(ResUtils.string(com.selreria.common.R.string.common_loading_res))
    } else {
      showLoading("${ResUtils.string(com.selreria.common.R.string.common_loading_res)}\n「$index/$total」(${percentage}%)")
    }
  }

}
