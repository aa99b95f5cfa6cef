/*
 * Shows a live room's wish list inside a host dialog and reacts differently for the anchor and for
 * viewers, based on the role flag passed in. `newInstance` stores the host dialog and puts the
 * live id and role into arguments. The adapter and `initViewModel` both read these arguments.
 * Tapping a user asks `liveRoomInfoViewModel` for that user's info, and its `audienceInfo`
 * observer opens an anchor or audience card. Tapping a wish either confirms and deletes it, after
 * which `mDelResp` triggers a list refresh, or opens a gift or guard dialog and closes the host.
 */
package com.selreria.lib_live.ui.dialog.anchorwish

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.base.BaseClearRefreshVMFragment
import com.selreria.common.data.entitys.anchorwish.AnchorWishListItem
import com.selreria.common.utils.LiveDialogUtil
import com.selreria.common.utils.ResUtils
import com.selreria.common.data.enums.UserTypeEnum
import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.gift.GiftListDialogFragment
import com.selreria.lib_live.feature.live.guard.GuardPriceSideDialogFragment
import com.selreria.lib_live.feature.live.guard.GuardSideDialogFragment
import com.selreria.lib_live.feature.live.room.v.AnchorInfoDialogFragment
import com.selreria.lib_live.feature.live.room.v.AudienceInfoDialogFragment
import com.selreria.lib_live.feature.live.room.vm.LiveRoomInfoViewModel
import com.selreria.lib_live.ui.dialog.anchorwish.itemview.AnchorWishItemView
import com.selreria.theme.ui.dialog.CommonDialog
import com.selreria.theme.ui.widgets.NormRefreshView
import com.selreria.theme.ui.widgets.NormalPagerStatusView
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class AnchorWishFrag : BaseClearRefreshVMFragment<AnchorWishViewModel>() {

    /**
     * Host dialog, set only by `newInstance`. A fragment rebuilt by the framework through the
     * no-arg constructor has it null, so the later dismiss does nothing.
     */
    private var mDialog: DialogFragment? = null

    /**
     * Built directly rather than taken from a ViewModel provider. This same instance is passed to
     * the info dialogs opened from its `audienceInfo` observer.
     */
    private val liveRoomInfoViewModel = LiveRoomInfoViewModel()

    companion object {
        // Use this to create the fragment, because only here are `mDialog` and the arguments read
        // by the adapter and `initViewModel` filled in.
        fun newInstance(
            isAnchor: Boolean,
            liveId: String,
            dialog: DialogFragment
        ): AnchorWishFrag {
            val fragment = AnchorWishFrag()
            fragment.mDialog = dialog
            fragment.arguments = Bundle().apply {
                putString("arg_live_id", liveId)
                putBoolean(
                    "is_anchor",
                    isAnchor
                ) // 区分主播OR观众
            }
            return fragment
        }
    }

    /**
     * Number of wishes currently loaded, or 0 before the first load returns.
     */
    val wishNum get() = mViewModel.items.value?.size ?: 0

    override fun viewModel() = AnchorWishViewModel::class.java

    override fun adapter(): MultiTypeAdapter {
        return MultiTypeAdapter().apply {
            // Missing arguments fall back to an empty live id and to the viewer role.
            val mLiveId = arguments?.getString("arg_live_id") ?: ""
            val isAnchor = arguments?.getBoolean("is_anchor") ?: false
            register(
                AnchorWishListItem::class.java,
                AnchorWishItemView(
                    isAnchor,
                    userCb = { showId ->
                        liveRoomInfoViewModel.getAudienceInfo(showId)
                    },
                    callback = { item ->
                        activity?.supportFragmentManager?.let {
                            if (isAnchor) {
                                // Anchor path: deletion runs from the dialog's negative-click
                                // handler and is skipped when the wish has no `wish_id`.
                                CommonDialog.newInstance(
                                    null,
                                    ResUtils.string(R.string.common_wish_delete_notice),
                                    ResUtils.string(R.string.theme_cancel),
                                    negativeOnClick = { dialog ->
                                        item.wish_id?.let {
                                            mViewModel.delAnchorWish(it)
                                        }
                                        dialog.dismiss()
                                    }
                                ).show(it, "")
                            } else {
                                // Type 1 opens the gift list with `relation_id` as the gift to
                                // show. Every other type, including unknown ones, opens a guard
                                // dialog with `relation_id` as the guard type.
                                when (item.type) {
                                    1 -> {
                                        GiftListDialogFragment.newInstance(
                                            mLiveId,
                                            item.relation_id
                                        ).apply {
                                            setDialogCallback {
                                                // Whatever the gift dialog reports through its
                                                // callback is forwarded to `showRechargeImg`.
                                                LiveDialogUtil.showRechargeImg(it)
                                            }
                                        }.show(it, "gift dialog fragment")
                                    }
                                    else -> {
                                        val bundle = Bundle().apply {
                                            putString("arg_live_id", mLiveId)
                                            putString("wish_guard_type", item.relation_id)
                                        }
                                        arguments = bundle
                                        // Special users get the plain guard dialog and others the
                                        // price variant. Both receive the same bundle.
                                        if (AppConfigHolder.isSpecialUser()) {
                                            GuardSideDialogFragment.newInstance(
                                                bundle
                                            ).show(it, "")
                                        } else {
                                            GuardPriceSideDialogFragment.newInstance(
                                                bundle
                                            ).show(it, "")
                                        }
                                    }
                                }
                                // Only the viewer path closes the host dialog, right after queuing
                                // the next one. The anchor path keeps the list open so the
                                // refreshed list can be seen.
                                mDialog?.dismiss()
                            }
                        }
                    })
            )
        }
    }

    override fun getLayoutId(): Int = R.layout.lib_live_frag_wish

    override fun createStatusView(context: Context) = NormalPagerStatusView(context).apply {
        // Transparent so the host dialog's background shows behind empty, loading or error states.
        setBackgroundColor(ResUtils.color(R.color.theme_transparent))
    }

    override fun recyclerView() = view?.findViewById<RecyclerView>(R.id.recyclerView)

    override fun refreshLayout(): NormRefreshView? {
        return view?.findViewById<NormRefreshView>(R.id.refreshLayout)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        refreshLayout()?.apply {
            // Turned off because `getPageData` takes no page argument and returns the whole list
            // at once.
            setEnableLoadMore(false)
        }
    }

    override fun initViewModel(vm: AnchorWishViewModel) {
        super.initViewModel(vm)
        // Both `getPageData` and `delAnchorWish` send `mLiveId` with their requests, so it is
        // copied from arguments here. An empty string is used when it is absent.
        vm.mLiveId = arguments?.getString("arg_live_id") ?: ""
        vm.apply {
            mDelResp.observe(this@AnchorWishFrag) {
                // Only the exact string "success" from `delAnchorWish` triggers `autoRefresh`,
                // which reloads the list without the deleted wish.
                if (it == "success") {
                    refreshLayout()?.autoRefresh()
                }
            }
        }
        // Keeps the user-info requests tied to the same room as the wish list.
        liveRoomInfoViewModel.mLiveId = vm.mLiveId
        liveRoomInfoViewModel.audienceInfo.observe(this) {
            val to = it.to
            // user type 3 is the anchor
            val isAnchor = (to != null &&
                    to.type != null &&
                    to.type == UserTypeEnum.ANCHOR.value())
            if (isAnchor) {
                val isOrientationPortrait =
                    context?.resources?.configuration?.orientation == Configuration.ORIENTATION_PORTRAIT
                // In landscape, nothing is shown when the tapped user is the anchor.
                if(isOrientationPortrait){
                    AnchorInfoDialogFragment.newInstance(liveRoomInfoViewModel, it, true).show(
                        childFragmentManager, ""
                    )
                }
            } else {
                // A null `to`, a null type or any non-anchor type opens the audience card.
                AudienceInfoDialogFragment.create(liveRoomInfoViewModel, it).show(
                    childFragmentManager, ""
                )
            }
        }
    }

}
