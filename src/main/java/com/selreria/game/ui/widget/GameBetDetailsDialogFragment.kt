/*
 * A dialog that shows one bet, read from a BetDetailsItem argument, as play name, prize content,
 * odds, cost and winnings, with a close button.
 */
package com.selreria.game.ui.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selreria.game.R
import com.selreria.game.bean.bet.BetDetailsItem
import com.selreria.game.utils.GameBetUtils
import com.selreria.theme.ui.dialog.BaseAlertDialogFragment
import com.selreria.theme.ui.widgets.NormalButton
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class GameBetDetailsDialogFragment : BaseAlertDialogFragment() {

    companion object {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.game_dialog_fragment_game_bet_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Everything below depends on this argument; if it is missing, the views keep their
        // inflated contents and the close button gets no click handler.
        arguments?.getParcelable<BetDetailsItem>("arg_game_bet_details_item")?.let { item ->
            requireView().findViewById<TextView>(R.id.tvPlayName).apply {
                // Only the part of game_item_key before the first underscore is looked up, so a
                // key a_b yields a; a null key passes null to getLangText.
                val gameItemKey = item.game_item_key?.split("_")?.getOrNull(0)
                text = GameBetUtils.getLangText(gameItemKey)
            }
            requireView().findViewById<TextView>(R.id.tvContent).apply {
                text = GameBetUtils.buildPrizeSpannable(item, view.context, 15f)
            }
            requireView().findViewById<TextView>(R.id.tvOdds).apply {
                text = item.odds
            }
            requireView().findViewById<TextView>(R.id.tvBets).apply {
                text = item.cost
            }
            requireView().findViewById<TextView>(R.id.tvWinning).apply {
                text = item.win_amount
            }
            requireView().findViewById<NormalButton>(R.id.btnClose).clickWithTrigger {
                // Allowing state loss keeps the dismissal from throwing if the host state has
                // already been saved.
                dismissAllowingStateLoss()
            }
        }
    }
}
