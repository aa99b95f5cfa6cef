/*
 * Shows a side-sheet dialog whose content is a RedPacketStatusFragment placed into flContent for a
 * given live room. The room id travels through the fragment arguments. onStart resizes the window
 * in one orientation only.
 */
package com.selreria.lib_live.feature.live.redpacket

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf

import com.selreria.lib_live.R
import com.selreria.theme.ui.OrientationHelper
import com.selreria.theme.ui.dialog.BaseSideSheetDialogFragment
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class RedPacketStatusDialogFragment() : BaseSideSheetDialogFragment() {

    /**
     * Keeping the id in arguments lets the framework restore it when it recreates the fragment
     * through the no-argument constructor.
     */
    constructor(liveRoomId: String) : this() {
        arguments = bundleOf("arg_live_room_id" to liveRoomId)
    }

    /**
     * Missing arguments yield "".
     */
    private val liveRoomId: String get() = arguments?.getString("arg_live_room_id") ?: ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.lib_live_dialog_fragment_red_packet, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        childFragmentManager.beginTransaction().replace(R.id.flContent,
            RedPacketStatusFragment(liveRoomId)
        ).commit()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            OrientationHelper.runByOrientation(
                activity?.requestedOrientation,
                {
                    // -1 equals MATCH_PARENT for the width. The second lambda is empty, so the
                    // other orientation keeps the default size.
                    window.setLayout(-1, percentHeight(0.55f))
                },
                {}
            )
        }
    }
}
