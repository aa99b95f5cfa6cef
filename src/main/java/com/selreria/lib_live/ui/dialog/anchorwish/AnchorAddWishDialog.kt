/*
 * A side-sheet dialog that fills one AnchorAddWish from its views and submits it through its
 * ViewModel. The live id comes from the fragment arguments and the type from a radio group. The
 * target and the return come from child picker dialogs whose callbacks write ids straight into the
 * wish, and the number is read from a text field only at confirm time. Confirm sends addAnchorWish
 * only when the three required strings are non-blank, and the dialog closes itself when the
 * ViewModel's mAddResp emits.
 */
package com.selreria.lib_live.ui.dialog.anchorwish

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.selreria.common.callback.DialogCallback
import com.selreria.common.data.entitys.config.WishReturn
import com.selreria.common.data.entitys.guard.Guard
import com.selreria.common.data.entitys.wish.AnchorAddWish
import com.selreria.common.utils.Toaster
import com.selreria.lib_live.R
import com.selreria.theme.ui.dialog.BaseSideSheetDialogFragment
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 主播添加心愿
 * Type 1 wishes for a number of one gift, any other type for a guard; the return is picked from
 * the configured wish returns.
 */
@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class AnchorAddWishDialog : BaseSideSheetDialogFragment() {

    /**
     * Scoped to this fragment and created on first access, which is the observe call at the end of
     * onViewCreated.
     */
    private val mViewModel by lazy { ViewModelProvider(this)[AnchorAddWishViewModel::class.java] }
    /**
     * The one wish that every callback mutates. The type is not set here, so until the radio group
     * changes, mWish.type keeps whatever value AnchorAddWish starts with.
     */
    private val mWish = AnchorAddWish()

    companion object {
        // Putting the live id in the arguments lets it survive the fragment being recreated,
        // because arguments are restored along with the fragment.
        fun newInstance(liveId: String): AnchorAddWishDialog {
            return AnchorAddWishDialog().apply {
                arguments = Bundle().apply { putString("arg_live_id", liveId) }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.lib_live_dialog_anchor_add_wish, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument falls back to an empty live_id, and the confirm check does not look
        // at live_id.
        mWish.live_id = arguments?.getString("arg_live_id") ?: ""
        val tvTarget = view.findViewById<TextView>(R.id.tvWishTarget)
        // Any checked id other than rbWishGuard maps to type 1.
        view.findViewById<RadioGroup>(R.id.rgWishType).setOnCheckedChangeListener { _, checkedId ->
            // Changing the type clears the target chosen for the other type.
            mWish.type = if (checkedId == R.id.rbWishGuard) 2 else 1
            mWish.relation_id = ""
            tvTarget.text = ""
        }
        // The picker is chosen from mWish.type at tap time: type 1 opens the gift list, and every
        // other type opens the guard list.
        tvTarget.clickWithTrigger {
            if (mWish.type == 1) {
                WishGiftSelectDialog.newInstance { gift ->
                    mWish.relation_id = gift.id ?: ""
                    tvTarget.text = gift.name
                }.show(childFragmentManager, "")
            } else {
                // If the guard picker returns a null item, relation_id becomes empty, so confirm
                // will then reject the wish.
                AnchorGuardsDialog.newInstance(childFragmentManager, object : DialogCallback<Guard> {
                    override fun onDialogResult(item: Guard?, dialog: DialogFragment) {
                        mWish.relation_id = item?.id ?: ""
                        tvTarget.text = item?.name
                        dialog.dismiss()
                    }
                }).show(childFragmentManager, "")
            }
        }
        val tvReturn = view.findViewById<TextView>(R.id.tvWishReturn)
        tvReturn.clickWithTrigger {
            AnchorGoodsDialog.newInstance(childFragmentManager, object : DialogCallback<WishReturn> {
                override fun onDialogResult(item: WishReturn?, dialog: DialogFragment) {
                    // Likewise, a null return item blanks return_type, and confirm then shows the
                    // toast instead of sending.
                    mWish.return_type = item?.type ?: ""
                    tvReturn.text = item?.content
                    dialog.dismiss()
                }
            }).show(childFragmentManager, "")
        }
        view.findViewById<TextView>(R.id.btnWishConfirm).clickWithTrigger {
            // The number is taken only when confirm is pressed and is trimmed, so " 5 " is stored
            // as "5". It is not checked to be numeric here.
            mWish.number = view.findViewById<EditText>(R.id.edtWishNumber).text.toString().trim()
            // For example, with relation_id "" and the other two fields filled, only the toast
            // appears and no request is made.
            if (mWish.relation_id.isBlank() || mWish.number.isBlank() || mWish.return_type.isBlank()) {
                Toaster.show(R.string.lib_live_please_complete_wish)
            } else {
                mViewModel.addAnchorWish(mWish)
            }
        }
        // Any emission dismisses the dialog. Observing with viewLifecycleOwner stops delivery once
        // the view is destroyed.
        mViewModel.mAddResp.observe(viewLifecycleOwner) { dismiss() }
    }
}
