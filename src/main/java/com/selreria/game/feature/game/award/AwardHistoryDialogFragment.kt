/*
 * Shows the award history for a game type in a side sheet, with an AwardHistoryFragment placed in
 * flContent. The game type travels in the arguments bundle. onStart makes the window cancelable
 * and undimmed, and in one orientation case it also anchors the window to the bottom.
 */
package com.selreria.game.feature.game.award

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf

import com.selreria.game.R
import com.selreria.theme.R as ThemeR
import com.selreria.theme.ui.OrientationHelper
import com.selreria.theme.ui.dialog.BaseSideSheetDialogFragment
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class AwardHistoryDialogFragment() : BaseSideSheetDialogFragment() {
    constructor(gameType: String) : this() {
        // The type is kept in the arguments rather than in a field, so a dialog rebuilt through
        // the no-argument constructor still has it.
        arguments = bundleOf("arg_game_type" to gameType)
    }

    /**
     * Throws when the arguments or the "arg_game_type" key are missing, so only the String
     * constructor yields a usable dialog.
     */
    private val gameType get() = requireArguments().getString("arg_game_type")!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.game_dialog_fragment_award_histroy, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // replace rather than add keeps a single child fragment in flContent when the view is
        // rebuilt.
        childFragmentManager.beginTransaction()
            .replace(R.id.flContent, AwardHistoryFragment(gameType, true))
            .commit()
    }

    override fun onStart() {
        super.onStart()
        setCancelable(true)
        dialog?.window?.apply {
            setDimAmount(0f)
            // Only the first block changes the window, setting full width, a height from
            // percentHeight(0.55f), bottom gravity and the BottomIn animation. The second block
            // leaves the defaults.
            OrientationHelper.runByOrientation(activity?.requestedOrientation,
                {
                    setGravity(Gravity.BOTTOM)
                    setLayout(ViewGroup.LayoutParams.MATCH_PARENT, percentHeight(0.55f))
                    setWindowAnimations(ThemeR.style.Theme_Base_BottomIn)
                },
                {})
        }
    }
}
