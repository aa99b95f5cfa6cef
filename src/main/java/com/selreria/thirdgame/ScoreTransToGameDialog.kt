/*
 * A ScoreTransDialog that shares its view model with the parent fragment and tells listeners when
 * it is dismissed.
 */
package com.selreria.thirdgame

import android.content.DialogInterface
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("ef05853c2c10ad780888bed2fdde587e34d10798")
class ScoreTransToGameDialog : ScoreTransDialog() {

    /**
     * requireParentFragment throws if the dialog is not hosted by a fragment.
     */
    override val viewModel: ThirdGameViewModel by viewModels(ownerProducer = { requireParentFragment() })


    override fun onDismiss(dialog: DialogInterface) {
        // The bundle is empty, so the key alone signals the dismissal.
        setFragmentResult(
            "request_key_score_trans_to_game_dialog_on_dismiss", bundleOf()
        )
        super.onDismiss(dialog)
    }
}
