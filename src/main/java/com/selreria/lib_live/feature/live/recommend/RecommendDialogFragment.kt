/*
 * Shows the recommendation list in a side sheet on the right of the screen. The secondary
 * constructor puts the live id, type and relation into the arguments bundle, and the getters read
 * them back from there, so a copy rebuilt through the no-arg constructor keeps them. onCreateView
 * inflates the layout, and onViewCreated then fills flContent with a RecommendListFragment built
 * from these values and this dialog. onStart styles the window each time the dialog becomes
 * visible.
 */
package com.selreria.lib_live.feature.live.recommend

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.core.os.bundleOf
import com.selreria.common.data.entitys.live.Relation
import com.selreria.lib_live.R
import com.selreria.theme.ui.OrientationHelper
import com.selreria.theme.ui.dialog.BaseSideSheetDialogFragment
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class RecommendDialogFragment() : BaseSideSheetDialogFragment() {

    constructor(liveId: String?, liveType: Int?, relation: Relation? = null) : this() {
        arguments = bundleOf("arg_live_id" to liveId, "arg_live_type" to liveType, "arg_relation" to relation)
    }

    private val liveId: String? get() = arguments?.getString("arg_live_id")
    /**
     * The untyped get with a nullable cast gives null when the key is missing or holds null, where
     * getInt would give 0.
     */
    private val liveType: Int? get() = arguments?.get("arg_live_type") as Int?
    private val relation: Relation? get() = arguments?.getParcelable("arg_relation")

    override fun onStart() {
        super.onStart()
        // A dim amount of zero leaves the screen behind the sheet at full brightness.
        dialog?.window?.setDimAmount(0f)
        // Both orientation callbacks run the same window setup, so the sheet looks alike in either
        // orientation.
        OrientationHelper.runByOrientation(activity?.requestedOrientation, {
            handOrientation()
        }, {
            handOrientation()
        })
    }

    private fun handOrientation() {
        // Does nothing while the dialog or its window does not exist.
        dialog?.window?.also { window ->
            //设置在右边的点显示
            window.setGravity(Gravity.END)
            //宽适配
            window.setLayout(SmartUtil.dp2px(152f), MATCH_PARENT)
            //设置动画在这里
            window.setWindowAnimations(R.style.Theme_Base_RightIn)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // replace, not add, so that running this again swaps the list held in flContent and never
        // stacks a second one on top.
        childFragmentManager.beginTransaction()
            .replace(R.id.flContent, RecommendListFragment(liveId,liveType, relation, this))
            .commit()

    }





    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.lib_live_dialog_fragment_recommend, container, false)
    }


}
