/*
 * Shows a sheet with a non-cyclic wheel of validity times from 5 to 30 minutes. On confirm it
 * passes the selected minutes to the callback given at construction and then dismisses; cancel
 * dismisses without calling it. The wheel displays optionNameList, while the value comes from
 * optionList at the same index.
 */
package com.selreria.lib_live.feature.live.redpacket

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.contrarywind.view.WheelView
import com.selreria.common.utils.ResUtils
import com.selreria.lib_live.R
import com.selreria.theme.ui.dialog.BaseSideSheetDialogFragment
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class ValidTimeDialogFragment() : BaseSideSheetDialogFragment() {
    /**
     * Null when the system recreates the sheet, in which case confirming only dismisses.
     */
    private var callback: ((Int) -> Unit)? = null

    constructor(callback: (Int) -> Unit) : this() {
        this.callback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A callback cannot be saved, so a picker the system restores without it is closed.
        if (savedInstanceState != null && callback == null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.lib_live_dialog_fragment_valid_time, container, false)
    }

    /**
     * Six values: 5, 10, 15, 20, 25 and 30. optionNameList is built in the same order, so wheel
     * rows and values line up.
     */
    private val optionList = (1..6).map { it * 5 }

    private val optionNameList = optionList.map {
        ResUtils.string(R.string.lib_live_num_minute, it.toString())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.tvCancel).clickWithTrigger {
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tvConfirm).clickWithTrigger {
            // currentItem is a row index, so the third row yields optionList[2], which is 15.
            callback?.invoke(optionList[requireView().findViewById<WheelView>(R.id.wheelView).currentItem])
            dismiss()
        }

        requireView().findViewById<WheelView>(R.id.wheelView).setCyclic(false)
        requireView().findViewById<WheelView>(R.id.wheelView).apply {
            adapter = ArrayWheelAdapter<String>(optionNameList)
        }
    }
}
