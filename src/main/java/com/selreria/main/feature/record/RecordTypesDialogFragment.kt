/*
 * A side sheet lets the user pick a record type from the shared activity view model, shown as a
 * three-column grid. Tapping a cell changes the view model's currentType at once, so the highlight
 * moves right away. The type in effect when the view was created is kept. If the sheet closes
 * without the filter button, that type is put back. The filter button keeps the new choice and
 * reloads the data.
 */
package com.selreria.main.feature.record

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.data.entitys.record.RecordType
import com.selreria.main.R
import com.selreria.theme.ui.dialog.BaseSideSheetDialogFragment
import com.selreria.theme.ui.widgets.NormalRoundedButton
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class RecordTypesDialogFragment : BaseSideSheetDialogFragment() {

    private val accountRecordViewModel: AccountRecordViewModel by activityViewModels()

    private var restoreType: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.main_dialog_fragment_record_types, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val originalType = accountRecordViewModel.currentType
        // The closure keeps the starting type so that onDestroyView can undo changes made by taps
        // that were never confirmed.
        restoreType = { accountRecordViewModel.currentType = originalType }
        val recordTypes = accountRecordViewModel?.recordTypes ?: emptyList()
        this.view!!.findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = MultiTypeAdapter().apply {
                // Each click writes the new type first and then rebinds every cell. This clears
                // the old highlight and marks only the cell that now matches.
                register(RecordType::class.java, RecordTypeViewDelegate(
                    onItemClick = {
                        accountRecordViewModel?.currentType = it
                        notifyDataSetChanged()
                    },
                    viewModel = accountRecordViewModel
                ))
                items = recordTypes
                notifyDataSetChanged()
            }
        }
        // Spacing for a three-column grid
        this.view!!.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(object :
            RecyclerView.ItemDecoration() {

            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val position = parent.getChildAdapterPosition(view)
                // The column comes from the position mod 3. For example, position 4 gives 1, the
                // middle column, which gets 10dp on both sides. Columns 0 and 2 get 20dp only on
                // their inner side.
                when (position % 3) {
                    0 -> {
                        outRect.right = SmartUtil.dp2px(20f)
                    }
                    1 -> {
                        outRect.left = SmartUtil.dp2px(10f)
                        outRect.right = SmartUtil.dp2px(10f)
                    }
                    2 -> {
                        outRect.left = SmartUtil.dp2px(20f)
                    }
                }
                // Any position below the adapter's item count gets 10dp of bottom spacing. With no
                // adapter, the -3 fallback means no cell does.
                if (position < (parent.adapter?.itemCount ?: -3)) {
                    outRect.bottom = SmartUtil.dp2px(10f)
                }
            }
        })
        this.view!!.findViewById<NormalRoundedButton>(R.id.btnFilter).clickWithTrigger {
            // Clearing the restore action first stops onDestroyView from rolling back the type the
            // user just confirmed.
            restoreType = null
            accountRecordViewModel?.reload()
            dismiss()
        }
    }

    override fun onDestroyView() {
        // The sheet was dismissed without confirming, so the type from when it opened is written
        // back before the view is released.
        restoreType?.invoke()
        restoreType = null
        super.onDestroyView()
    }
}
