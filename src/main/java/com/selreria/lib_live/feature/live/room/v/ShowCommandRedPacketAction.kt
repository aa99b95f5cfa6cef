/*
 * Shows the command red packet dialog for a given packet and updates the room's red packet menu
 * button from the dialog's results. Before showing, it copies the countdown from the packet
 * already held in the ViewModel. Received and finished results stop the menu animation and switch
 * its icon and label, and an input result opens the send-message dialog.
 */
package com.selreria.lib_live.feature.live.room.v

import com.selreria.common.data.entitys.redpacket.CommandRedPacketInfo
import com.selreria.common.utils.ResUtils
import com.selreria.lib_live.R
import com.selreria.redpacket.feature.CommandRedPacketDialog
import com.selreria.redpacket.feature.CommandRedPacketDialog.ReceiveResult
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class ShowCommandRedPacketAction(private val fragment: BaseLiveRoomInfoFragment) :
    (CommandRedPacketInfo) -> Unit {
    fun showCommandRedPacket(redPacketInfo: CommandRedPacketInfo) {
        val value = fragment.mViewModel.commandRedPacket.value
        // Mutates the incoming object: its start_countdown is replaced by the ViewModel's current
        // one, so the dialog continues that countdown; with no current packet the incoming value
        // stays.
        value?.let { info -> redPacketInfo.start_countdown = info.start_countdown }
        val dialog = CommandRedPacketDialog.newInstance(
            redPacketInfo,
            fragment.mViewModel.mLiveEnterBaseInfo?.live?.id ?: ""
        ) { action, msg ->
            when (action) {
                // Claimed: stop the menu animation's listeners and show the received icon with the
                // "received" label.
                ReceiveResult.RECEIVED -> {
                    fragment.mCommandRedPacketAnimator?.removeAllListeners()
                    fragment.mMenuRedPacket?.liveMenuImg?.setImageResource(R.drawable.lib_live_ic_command_red_packet_received)
                    fragment.mMenuRedPacket?.liveMenuText?.text =
                        ResUtils.string(R.string.lib_live_received)
                }

                // Same icon as RECEIVED, but the label uses the can-receive string instead.
                ReceiveResult.RECEIVE_FINISH -> {
                    fragment.mCommandRedPacketAnimator?.removeAllListeners()
                    fragment.mMenuRedPacket?.liveMenuImg?.setImageResource(R.drawable.lib_live_ic_command_red_packet_received)
                    fragment.mMenuRedPacket?.liveMenuText?.text =
                        ResUtils.string(R.string.lib_live_can_receive)
                }

                ReceiveResult.INPUT -> {
                    // Opens the message composer with msg and the game-show flag, so the user can
                    // type the command.
                    val dialog = SendMsgDialogFragment.newInstance(fragment.mIsGameShow, msg)
                    dialog.show(fragment.childFragmentManager, "")
                }

                else -> {}
            }
        }
        // Shown on the fragment's child manager with an empty tag; the result lambda above runs
        // later.
        dialog.show(fragment.childFragmentManager, "")
    }

    override fun invoke(redPacketInfo: CommandRedPacketInfo) {
        showCommandRedPacket(redPacketInfo)
    }
}
