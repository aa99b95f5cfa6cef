/*
 * Shows the report reasons supplied by ReportViewModel as a three-column grid, remembers the one
 * the user taps, and on commit passes that reason, the typed description and the show id to the
 * view model. The report name and show id live in the fragment arguments, so they survive
 * recreation by the system. The dialog reference does not survive recreation, so dismissal falls
 * back to the parent dialog when the view model signals that the page should finish.
 */
package com.selreria.lib_live.feature.live.report

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.base.BaseVMFragment
import com.selreria.common.data.entitys.InformCategory
import com.selreria.lib_live.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.android.synthetic.main.lib_live_fragment_report.*

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class ReportFragment() : BaseVMFragment<ReportViewModel>() {
    // Set only by the secondary constructor, so it stays null once the system rebuilds the
    // fragment through the no-argument constructor.
    private var dialogFragment: DialogFragment? = null

    constructor(dialogFragment: DialogFragment, reportName: String, showId: String) : this() {
        this.dialogFragment = dialogFragment
        // Kept in arguments rather than fields so the getters below can still read them after
        // recreation, yielding "" when a key is missing.
        arguments = bundleOf("arg_report_name" to reportName, "arg_show_id" to showId)
    }

    private val reportName: String get() = arguments?.getString("arg_report_name") ?: ""
    private val showId: String get() = arguments?.getString("arg_show_id") ?: ""
    override fun getLayoutId(): Int = R.layout.lib_live_fragment_report
    private var mSelectedInformCategory: InformCategory? = null
    // -1 means no selection yet; the delegate gets it through a lambda, so it reads the current
    // value on each call rather than a captured copy.
    private var mSelectedPosition: Int = -1
    private val mAdapter = MultiTypeAdapter().apply {
        register(
            InformCategory::class.java, ReasonViewDelegate(
                { category, position ->
                    mSelectedInformCategory = category
                    mSelectedPosition = position
                    // A full refresh is used so the previously selected cell is rebound as well as
                    // the newly tapped one.
                    notifyDataSetChanged()
                },
                { mSelectedPosition })
        )
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        tvTitle.text = getString(R.string.lib_live_your_report_x, reportName)
        rvReason.setHasFixedSize(true)
        rvReason.adapter = mAdapter
        val decoration = SmartUtil.dp2px(8f)
        // Spacing between cells of a three-column grid
        rvReason.addItemDecoration(object :
            RecyclerView.ItemDecoration() {

            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val position = parent.getChildAdapterPosition(view)
                // Only cells after the first in a row get a left gap; for example, position 4 is
                // column 1 and gets 8dp, while position 3 is column 0 and gets none.
                if (position % 3 > 0) {
                    outRect.left = decoration
                }
                // Only the first row (positions 0 to 2) gets a bottom gap, which separates it from
                // the second row.
                if (position < 3) {
                    outRect.bottom = decoration
                }
            }
        })
        btnCommit.clickWithTrigger {
            // The selection may still be null here; the view model checks it and shows a toast
            // instead of sending.
            mViewModel.report(mSelectedInformCategory, edtDesc.text.toString(), showId)
        }
    }

    override fun initViewModel(vm: ReportViewModel) {
        // Bound to the view lifecycle so the observer is dropped when the view is destroyed and
        // added again on recreation.
        vm.reasonItems.observe(viewLifecycleOwner) {
            mAdapter.items = it
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun viewModel(): Class<ReportViewModel> = ReportViewModel::class.java

    /**
     * Closes the dialog passed in, or, once restored by the system, the dialog holding this page.
     */
    override fun onPagerFinish() {
        (dialogFragment ?: parentFragment as? DialogFragment)?.dismiss()
    }
}
