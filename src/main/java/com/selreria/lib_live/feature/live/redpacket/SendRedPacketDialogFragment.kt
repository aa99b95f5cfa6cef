/*
 * Side-sheet dialog that inflates its layout and fills the flContent area with a
 * SendRedPacketFragment built from the live room id and this dialog.
 */
package com.selreria.lib_live.feature.live.redpacket

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.selreria.lib_live.R
import com.selreria.theme.ui.dialog.BaseSideSheetDialogFragment

/**
 * 发红包
 */
class SendRedPacketDialogFragment() : BaseSideSheetDialogFragment() {

    constructor(liveRoomId: String) : this() {
        arguments = bundleOf("arg_live_room_id" to liveRoomId)
    }

    /**
     * Empty string when no room id was stored in the arguments.
     */
    private val liveRoomId: String get() = arguments?.getString("arg_live_room_id") ?: ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.lib_live_dialog_fragment_send_red_packet, container, false)
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Using the child fragment manager ties the form to this dialog. Replace rather than add
        // leaves a single fragment in flContent if this runs again.
        childFragmentManager.beginTransaction()
            .replace(R.id.flContent,SendRedPacketFragment(liveRoomId,this))
            .commit()
    }
}
