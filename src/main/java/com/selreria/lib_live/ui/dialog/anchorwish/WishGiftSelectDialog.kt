/*
 * Reuses the gift list dialog as a gift picker. After the parent builds its view, this dialog
 * hides the balance, coin icon and give button and shows a select button instead. Tapping select
 * reads the current gift from the parent's view model, passes it to the callback given to
 * `newInstance`, then closes the dialog.
 */
package com.selreria.lib_live.ui.dialog.anchorwish

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import com.selreria.common.data.entitys.gift.Gift
import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.gift.GiftListDialogFragment
import com.selreria.theme.ui.widgets.GradientRoundedButton
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class WishGiftSelectDialog : GiftListDialogFragment() {

    /**
     * Set only by `newInstance`. When null, a selection just dismisses the dialog.
     */
    private var mWishDialogCallback: ((Gift) -> Unit)? = null

    companion object {
        fun newInstance(dialogCallback: (Gift) -> Unit) : WishGiftSelectDialog{
            return WishGiftSelectDialog().apply {
                mWishDialogCallback = dialogCallback
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 隐藏不需要的申请条目
        requireView().findViewById<ImageView>(R.id.ivCoinIcon).visibility = View.GONE
        requireView().findViewById<AppCompatTextView>(R.id.tvBalance).visibility = View.GONE
        requireView().findViewById<GradientRoundedButton>(R.id.btnGiving).visibility = View.GONE
        requireView().findViewById<GradientRoundedButton>(R.id.btnSelect).visibility = View.VISIBLE
        requireView().findViewById<GradientRoundedButton>(R.id.btnSelect).setOnClickListener {
            // With no gift selected the tap does nothing and the dialog stays open.
            viewModel.getGift()?.let { gift ->
                mWishDialogCallback?.let { call ->
                    call(gift)
                }
                dismiss()
            }
        }
    }

}
