/*
 * Shows a side-sheet dialog for one live room's VIP seats: a header with the seat limit and a help
 * icon, and a child LiveRoomVipSeatFragment that holds the list. create passes the room view model
 * through the secondary constructor and the live id through the arguments. onViewCreated reads the
 * id back and hands it, with the view model, to the child fragment. In portrait, onStart resizes
 * the window.
 */
package com.selreria.lib_live.feature.live.vipseat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.utils.ResUtils
import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.room.vm.LiveRoomInfoViewModel
import com.selreria.theme.ui.OrientationHelper
import com.selreria.theme.ui.dialog.BaseSideSheetDialogFragment
import com.selreria.theme.ui.dialog.CommonDialog
import com.selreria.theme.ui.widgets.clickWithTrigger
class LiveRoomVipSeatDialog() : BaseSideSheetDialogFragment() {
    private lateinit var mVm: LiveRoomInfoViewModel

    /**
     * Only this constructor sets mVm; the no-argument constructor, which the system uses when it
     * recreates a fragment, leaves it uninitialized.
     */
    constructor(mVm: LiveRoomInfoViewModel) : this() {
        this.mVm = mVm
    }

    companion object {
        fun create(vm: LiveRoomInfoViewModel, liveId: String) =
            LiveRoomVipSeatDialog(vm).also {
                it.arguments = Bundle().apply {
                    putString("arg_live_id", liveId)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model cannot go in the arguments, so a dialog restored by the system has none and closes.
        if (savedInstanceState != null && !this::mVm.isInitialized) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.lib_live_dialog_live_room_vip_seat, container, false)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            // Portrait gives full width and a height from percentHeight(0.55f); the landscape
            // branch is empty, so in landscape the window keeps the size the base sheet gives it.
            OrientationHelper.runByOrientation(activity?.requestedOrientation, portrait = {
                it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, percentHeight(0.55f))
            }, landscape = {
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        tvSeatLimit = view.findViewById(R.id.tvSeatLimit)
        ivSeatHelp = view.findViewById(R.id.ivSeatHelp)
        // The limit shown is the fixed value 50 formatted into the string, not a value read from
        // config or from the seat list.
        tvSeatLimit.text = ResUtils.string(R.string.common_live_vip_seat_limit, 50)

        ivSeatHelp.clickWithTrigger {
            // When liveConfig is null, site is null and is passed into the notice string as it is.
            val site = AppConfigHolder.liveConfig?.site_level_name
            // A notice with no title and a single acknowledge button, shown in the child manager
            // with an empty tag.
            CommonDialog.newInstance(
                null,
                ResUtils.string(R.string.common_live_vip_seat_notice, site),
                null,
                ResUtils.string(R.string.theme_know)
            ).show(childFragmentManager, "")
        }

        // Without a live id in the arguments, or in a restored dialog (closing, with no view model),
        // no seat list fragment is added.
        arguments?.getString("arg_live_id")?.takeIf { this::mVm.isInitialized }?.let {
            childFragmentManager.beginTransaction().add(
                R.id.fragContainer,
                LiveRoomVipSeatFragment.create(mVm, it)
            ).commit()
        }

    }

    private lateinit var tvSeatLimit: TextView
    private lateinit var ivSeatHelp: ImageView
}
