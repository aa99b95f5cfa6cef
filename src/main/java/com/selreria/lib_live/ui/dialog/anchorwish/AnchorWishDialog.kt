/*
 * Side-sheet dialog that embeds AnchorWishFrag for one live room and offers a button to add a
 * wish, to anchors only. The live id and the anchor flag travel through the fragment arguments set
 * in newInstance and are read back in onViewCreated, where the wish list fragment is created and
 * swapped into the container. Clicking add checks the fragment's current wish count, then opens
 * AnchorAddWishDialog and closes this one.
 */
package com.selreria.lib_live.ui.dialog.anchorwish

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.selreria.common.utils.Toaster
import com.selreria.lib_live.R
import com.selreria.theme.ui.OrientationHelper
import com.selreria.theme.ui.dialog.BaseSideSheetDialogFragment
import com.selreria.theme.ui.widgets.NormalRoundedButton
import com.selreria.theme.ui.widgets.clickWithTrigger
class AnchorWishDialog: BaseSideSheetDialogFragment() {

    companion object {

        fun newInstance(isAnchor: Boolean, liveId: String): AnchorWishDialog {
            val fragment = AnchorWishDialog()
            val bundle = Bundle()
            // These keys must match the ones read in onViewCreated.
            bundle.putString("arg_live_id", liveId)
            bundle.putBoolean("is_anchor", isAnchor)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        isCancelable = true
        return inflater.inflate(R.layout.lib_live_dialog_anchor_wish, container,false)
    }

    override fun onStart() {
        super.onStart()
        // In portrait the window spans the full width and half the height; in landscape the size
        // is left unchanged here.
        dialog?.window?.let { window ->
            OrientationHelper.runByOrientation(
                activity?.requestedOrientation,
                portrait = {
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, this.percentHeight(0.5F))
                },
                landscape = {
                }
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Missing arguments fall back to an empty id and non-anchor mode.
        val liveId = arguments?.getString("arg_live_id") ?: ""
        val isAnchor = arguments?.getBoolean("is_anchor") ?: false
        val frag = AnchorWishFrag.newInstance(isAnchor, liveId, this)
        childFragmentManager.beginTransaction().replace(R.id.container, frag).commit()
        if (isAnchor) {
            requireView().findViewById<TextView>(R.id.tvTitleTips).visibility = View.INVISIBLE
            requireView().findViewById<LinearLayout>(R.id.layoutAddWish).visibility = View.VISIBLE
            requireView().findViewById<NormalRoundedButton>(R.id.btnAddWish).clickWithTrigger {
                // an anchor may have at most 3 wishes
                if (frag.wishNum < 3) {
                    activity?.let {
                        it.supportFragmentManager?.let { fm ->
                            AnchorAddWishDialog.newInstance(liveId).show(fm, "AnchorAddWishDialog")
                            // The add dialog is shown on the activity's manager, so dismissing
                            // this dialog right after does not take it down.
                            dismiss()
                        }
                    }
                } else {
                    Toaster.show(R.string.common_wish_max_notice)
                }
            }
        } else {
            requireView().findViewById<TextView>(R.id.tvTitleTips).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.layoutAddWish).visibility = View.GONE
        }
    }
}
