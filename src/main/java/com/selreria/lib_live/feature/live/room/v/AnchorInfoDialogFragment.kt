/*
 * Shows a dialog card about a live-room anchor, built from a LiveRoomUserRelationship in the
 * arguments and a room view model passed to the constructor. onViewCreated fills in the labels,
 * gift and guard summaries, profile text and ID. Only when the in-room flag is set does it also
 * wire the rank and guard entry points and the menu. The view model's follow LiveData drives
 * syncFollow, which switches the positive button between following and opening the guard price
 * dialog; on the viewer's own card the button opens profile editing instead. The menu offers super
 * managers ban and close actions, whose reason dialogs call back into mVm through BanLiveCallback
 * and BanUserCallback; everyone else gets a report dialog.
 */
package com.selreria.lib_live.feature.live.room.v

import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.entitys.live.LiveRoomUserRelationship
import com.selreria.common.data.entitys.main.AnchorLabelBean
import com.selreria.common.data.enums.UserTypeEnum
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.extensions.toDoubleOrZero
import com.selreria.common.extensions.toIntOrZero
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.ResUtils.string
import com.selreria.common.utils.SystemHelper
import com.selreria.common.utils.Toaster
import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.guard.GuardPriceSideDialogFragment
import com.selreria.lib_live.feature.live.guard.GuardSideDialogFragment
import com.selreria.lib_live.feature.live.rank.LiveRoomRankListSideDialogFragment
import com.selreria.lib_live.feature.live.report.ReportDialogFragment
import com.selreria.lib_live.feature.live.room.viewdelegate.TagItemViewDelegate
import com.selreria.lib_live.feature.live.room.vm.LiveRoomInfoViewModel
import com.selreria.theme.ui.OrientationHelper
import com.selreria.theme.ui.dialog.ActionSideDialogFragment
import com.selreria.theme.ui.dialog.BaseAlertDialogFragment
import com.selreria.theme.ui.dialog.NormalEditDialogFragment
import com.selreria.theme.ui.widgets.clickWithTrigger
import kotlinx.android.synthetic.main.lib_live_dialog_fragment_anchor_info.*

/**
 * Anchor Info Dialog Fragment
 */
class AnchorInfoDialogFragment() : BaseAlertDialogFragment() {
    // Set only by the secondary constructor. The setter is private, but the getter stays public so
    // the ban callbacks can reach the view model after this card has been dismissed.
    lateinit var mVm: LiveRoomInfoViewModel
        private set

    // The system can recreate the card through the no-argument constructor only, so mVm stays
    // uninitialised after a restore.
    constructor(mVm: LiveRoomInfoViewModel) : this() {
        this.mVm = mVm
    }

    // Holds the anchor's label beans. It has no items until onViewCreated assigns the
    // relationship's labels.
    private val mAdapter = MultiTypeAdapter().apply {
        register(AnchorLabelBean::class.java, TagItemViewDelegate())
    }

    // Maps 1 to 12 onto the twelve zodiac strings in order, so 5 gives the Leo string. Any other
    // value, including null, gives an empty string, which the info line below then leaves out.
    private fun getConstellationStr(index: Int?): String {
        return when(index){
            1-> string(R.string.common_aries)
            2-> string(R.string.common_taurus)
            3-> string(R.string.common_gemini)
            4-> string(R.string.common_cancer)
            5-> string(R.string.common_leo)
            6-> string(R.string.common_virgo)
            7-> string(R.string.common_libra)
            8-> string(R.string.common_scorpio)
            9-> string(R.string.common_sagittarius)
            10-> string(R.string.common_capricorn)
            11-> string(R.string.common_aquarius)
            12-> string(R.string.common_pisces)
            else -> ""
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The room's view model cannot go in the arguments, so a card restored by the system has
        // none and closes.
        if (savedInstanceState != null && !this::mVm.isInitialized) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.lib_live_dialog_fragment_anchor_info, container, false)
    }

    // The width is a share of the whole screen's width, and the height wraps the content. On a
    // 1080 px wide portrait screen that is (1080 × 0.77).toInt() = 831 px; on a 2340 px wide
    // landscape screen it is 936 px.
    override fun onStart() {
        super.onStart()
        OrientationHelper.runByOrientation(activity?.requestedOrientation, portrait = {
            dialog?.window?.setLayout(
                (Resources.getSystem().displayMetrics.widthPixels * 0.77f).toInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }, landscape = {
            dialog?.window?.setLayout(
                (Resources.getSystem().displayMetrics.widthPixels * 0.4f).toInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        rvLabelList.adapter = mAdapter
        // The in-room flag defaults to false in newInstance. Without it the positive strip stays
        // hidden and none of the rank, guard or menu actions are wired.
        if (arguments?.getBoolean("arg_in_live_room") == true) {
            if (AppConfigHolder.isSpecialUser()) {
                flPositive.visibility = View.GONE
                line.visibility = View.GONE
            } else {
                flPositive.visibility = View.VISIBLE
                line.visibility = View.VISIBLE
            }

            // Both rank entries need the room's live id, so a click does nothing until the view
            // model has enter info. This one passes an extra 2, which the today entry below leaves
            // out.
            layoutGift.clickWithTrigger {
                mVm.mLiveEnterBaseInfo?.live?.id?.let { id ->
                    LiveRoomRankListSideDialogFragment.newInstance(
                        id,
                        mVm.isAnchor(),
                        2
                    ).show(childFragmentManager, "")
                }
            }
            layoutTodayGift.clickWithTrigger {
                mVm.mLiveEnterBaseInfo?.live?.id?.let { id ->
                    LiveRoomRankListSideDialogFragment.newInstance(
                        id,
                        mVm.isAnchor()
                    ).show(childFragmentManager, "")
                }
            }
            layoutGuard.clickWithTrigger {
                gotoGuardList()
            }
        } else {
            flPositive.visibility = View.GONE
            line.visibility = View.GONE
        }
        arguments?.also {
            // With no relationship in the arguments, everything from here on is skipped, including
            // the close button's click.
            val relationship =
                it.getParcelable<LiveRoomUserRelationship>("arg_user_relationship") ?: return@also
            // A null label list changes neither view's visibility, while an empty list shows the
            // placeholder text instead of the RecyclerView.
            relationship.to_anchor_label_info?.label?.let { labels ->
                if (labels.isNotEmpty()) {
                    rvLabelList.visibility = View.VISIBLE
                    tvLavels.visibility = View.GONE
                    mAdapter.items = labels
                    mAdapter.notifyDataSetChanged()
                } else {
                    rvLabelList.visibility = View.GONE
                    tvLavels.visibility = View.VISIBLE
                }
            }
            // Slots fill from the right, so slot 3 always holds the last user shown. With 2 users,
            // slot 2 gets user 0 and slot 3 gets user 1. With 3 or more users, only the first
            // three are shown. An empty list gives slot 3 empty avatar strings.
            relationship.today_gift?.user_list?.let {todayGift->
                when{
                    todayGift.size > 2->{
                        uavTodayAvatar1.visibility = View.VISIBLE
                        uavTodayAvatar1.setAvatarWithFrame(todayGift[0].avatar, todayGift[0].avatar_border)
                        uavTodayAvatar2.visibility = View.VISIBLE
                        uavTodayAvatar2.setAvatarWithFrame(todayGift[1].avatar, todayGift[1].avatar_border)
                        uavTodayAvatar3.setAvatarWithFrame(todayGift[2].avatar, todayGift[2].avatar_border)
                    }
                    todayGift.size > 1->{
                        uavTodayAvatar2.visibility = View.VISIBLE
                        uavTodayAvatar2.setAvatarWithFrame(todayGift[0].avatar, todayGift[0].avatar_border)
                        uavTodayAvatar3.setAvatarWithFrame(todayGift[1].avatar, todayGift[1].avatar_border)
                    }
                    todayGift.size > 0->{
                        uavTodayAvatar3.setAvatarWithFrame(todayGift[0].avatar, todayGift[0].avatar_border)
                    }
                    else->{
                        uavTodayAvatar3.setAvatarWithFrame("", "")
                    }
                }
            }

            val selfUser = UserLiveData.getInstance().value
            // The viewer is looking at their own card: offer editing instead of follow/menu
            if (!AppConfigHolder.isSpecialUser() && selfUser?.show_id == relationship.to_anchor_label_info?.show_id)
            {
                ivMenu.visibility = View.GONE
                tvPositive.text = string(R.string.lib_live_edit_info)
                tvPositive.clickWithTrigger {
                    RouteNavigator.openEditInfo(activity)
                    dismiss()
                }
            } else {
                // Each follow change rebinds the positive button's text, icon and click action
                // together. A restored card, closing without a view model, observes nothing.
                if (this::mVm.isInitialized) mVm.follow.observe(viewLifecycleOwner, { follow ->
                    syncFollow(follow)
                })
                if (arguments?.getBoolean("arg_in_live_room") == true) {
                    ivMenu.visibility = View.VISIBLE
                    ivMenu.clickWithTrigger {
                        initMenu(relationship)
                    }
                }
                tvAnchorInfo.visibility = View.VISIBLE
                ivLevel.visibility = View.GONE
            }

            // Super managers and testers see the anchor's show_id with a copy icon; tapping it
            // copies the id and shows a toast.
            val isSuperManager =
                UserLiveData.getInstance().value?.type == UserTypeEnum.SUPER_MANAGER.value()
            val isTester =
                UserLiveData.getInstance().value?.type == UserTypeEnum.TESTER.value()
            if (isSuperManager || isTester)  {
                tvId.visibility = View.VISIBLE
                tvId.text = string(
                    R.string.theme_num_id,
                    relationship.to_anchor_label_info?.show_id
                )
                tvId.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_ic_copy_w, 0)
                tvId.clickWithTrigger {
                    context?.let { context ->
                        SystemHelper.copyToClipboard(context, relationship.to_anchor_label_info?.show_id)
                        Toaster.show(R.string.common_id_copyed)
                    }
                }
            }
            ImageLoader.loadWithPlaceholderAndRadius(relationship.to_anchor_label_info?.avatar, ivAvatar)
            uavGiftAvatar.setAvatarWithFrame(relationship.gift?.user?.avatar, relationship.gift?.user?.avatar_border)
            // The amount string is shown as it is unless it parses to zero, so "0" and "0.00" both
            // show the no-gift text.
            tvGiftInfo.text = relationship.gift?.total_amount?.toDoubleOrZero()
                .let { if (it == 0.0) string(R.string.common_no_gift) else relationship.gift?.total_amount }
            // A people_number that parses to zero shows the no-guard text. Any other value is
            // passed into the people-count string.
            val noGuard = relationship.guard?.people_number?.toIntOrZero() == 0
            tvGuardInfo.text = if (noGuard) string(R.string.common_no_guard) else string(R.string.lib_live_num_people, relationship.guard?.people_number)
            tvTodayGiftInfo.text = relationship.today_gift?.total_amount?.toDoubleOrZero()
                .let { if (it == 0.0) string(R.string.common_no_gift) else relationship.today_gift?.total_amount }
            uavGuardAvatar.setAvatarWithFrame(relationship.guard?.user?.avatar, relationship.guard?.user?.avatar_border)
            tvName.text = relationship.to_anchor_label_info?.nickname
            tvName.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                if (relationship.to_anchor_label_info?.sex == 1) R.drawable.lib_live_ic_live_room_man else R.drawable.lib_live_ic_live_room_girl,
                0
            )
            // Only non-blank parts are joined. For example, height "170", blank weight and
            // constellation "5" give "170cm | " followed by the Leo string. A constellation
            // outside 1..12 adds nothing.
            val anchorInfoParts = mutableListOf<Any?>().apply {
                if (!relationship.to_anchor_label_info?.height.isNullOrBlank()) add(relationship.to_anchor_label_info?.height + "cm")
                if (!relationship.to_anchor_label_info?.weight.isNullOrBlank()) add(relationship.to_anchor_label_info?.weight + "kg")
                if (!relationship.to_anchor_label_info?.constellation.isNullOrBlank()) {
                    val constellationStr = getConstellationStr(relationship.to_anchor_label_info?.constellation?.toIntOrZero() ?: 0)
                    if (constellationStr.isNotBlank())
                        add(constellationStr)
                }
            }
            val info = anchorInfoParts.joinToString(" | ")
            // This runs after the follow branch above, so it decides in the end whether
            // tvAnchorInfo is visible.
            if (info.isNotBlank()) {
                tvAnchorInfo.visibility = View.VISIBLE
                tvAnchorInfo.text = info
            } else {
                tvAnchorInfo.visibility = View.GONE
            }

            // A fans_num of zero or below is left out. For example, fans_num "1200" with city "X"
            // gives "1200", the fans string, then " | X".
            val locationParts = mutableListOf<Any?>().apply {
                if ((relationship.to_anchor_label_info?.fans_num?.toIntOrZero() ?: 0) > 0) add(relationship.to_anchor_label_info?.fans_num + string(R.string.common_fans))
                if (!relationship.to_anchor_label_info?.city.isNullOrBlank()) add(relationship.to_anchor_label_info?.city ?: "")
            }
            val locationInfo = locationParts.joinToString(" | ")
            if (locationInfo.isNotBlank()) {
                tvLocation.visibility = View.VISIBLE
                tvLocation.text = locationInfo
            } else {
                tvLocation.visibility = View.GONE
            }
            ivClose.clickWithTrigger { dismiss() }
        }
    }

    // Needs the live id from the view model's enter info and returns quietly without it. The
    // bundle carries the id and the anchor parcelable, and is also assigned as this card's own
    // arguments before the price dialog is shown as a child.
    private fun gotoGuardAnchor() {
        val id = mVm.mLiveEnterBaseInfo?.live?.id ?: return
        val bundle = Bundle()
        bundle.putString("arg_live_id", id)
        bundle.putParcelable("anchor_infos", mVm.mLiveEnterBaseInfo?.anchor)
        arguments = bundle
        GuardPriceSideDialogFragment.newInstance(bundle).show(childFragmentManager, "")
    }

    // Works like gotoGuardAnchor, except that the same bundle opens the guard list dialog.
    private fun gotoGuardList() {
        val id = mVm.mLiveEnterBaseInfo?.live?.id ?: return
        val bundle = Bundle()
        bundle.putString("arg_live_id", id)
        bundle.putParcelable("anchor_infos", mVm.mLiveEnterBaseInfo?.anchor)
        arguments = bundle
        GuardSideDialogFragment.newInstance(bundle).show(childFragmentManager, "")
    }

    // Only super managers get the three moderation actions; each chosen action first dismisses
    // this card. Because the card goes away, the reason dialogs are shown on the activity's
    // fragment manager rather than this card's child manager.
    private fun initMenu(relationship: LiveRoomUserRelationship) {
        val isSuperManager =
            UserLiveData.getInstance().value?.type == UserTypeEnum.SUPER_MANAGER.value()
        if (isSuperManager) {
            val menuItems =
                listOf(string(R.string.lib_live_ban_live), string(R.string.lib_live_close_live), string(R.string.lib_live_ban_account))
            ActionSideDialogFragment(menuItems) { position, _ ->
                dismiss()
                val showId = relationship.to_anchor_label_info?.show_id
                when (position) {
                    // Ban-live reason, limited to 20 characters. The callback keeps a reference to
                    // this fragment and reads mVm from it after the card has been dismissed.
                    0 -> NormalEditDialogFragment.create(
                        string(R.string.lib_live_dialog_title_ban_live_reason),
                        string(R.string.lib_live_no_more_than_20_words),
                        maxLen = 20,
                        positiveOnClick = BanLiveCallback(this, showId)
                    ).show(requireActivity().supportFragmentManager, "")

                    // Closing the live needs no reason, so it goes straight to the view model.
                    1 -> mVm.superCloseLive(showId)
                    2 -> NormalEditDialogFragment.create(
                        string(R.string.lib_live_dialog_title_ban_user_reason),
                        string(R.string.lib_live_no_more_than_20_words),
                        maxLen = 20,
                        positiveOnClick = BanUserCallback(this, showId)
                    ).show(requireActivity().supportFragmentManager, "")
                }
            }.show(childFragmentManager, "")
        } else {
            val menuItems = listOf(string(R.string.lib_live_report))
            // The only item is report, so the position is ignored; a missing nickname or show_id
            // is sent as an empty string.
            ActionSideDialogFragment(menuItems) { _, _ ->
                dismiss()
                activity?.supportFragmentManager?.let {
                    ReportDialogFragment(
                        relationship.to_anchor_label_info?.nickname ?: "",
                        relationship.to_anchor_label_info?.show_id ?: ""
                    ).show(it, "")
                }
            }.show(childFragmentManager, "")
        }
    }

    // Followed anchors get a guard button without an icon that opens the price dialog. Anchors not
    // yet followed get a follow button with the add icon, which leaves the request to the view
    // model.
    private fun syncFollow(follow: Boolean) {
        tvPositive.text = if (follow) {
            tvPositive.clickWithTrigger { gotoGuardAnchor() }
            tvPositive.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            string(R.string.common_guard_anchor)
        } else {
            tvPositive.clickWithTrigger { mVm.onFollowClick() }
            tvPositive.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lib_live_ic_follow_add, 0, 0, 0)
            string(R.string.lib_live_follow)
        }
    }

    companion object {
        /**
         * The view model goes through the constructor because it cannot be put in a Bundle. The
         * relationship and the in-room flag go in the arguments.
         */
        fun newInstance(
            viewModel: LiveRoomInfoViewModel,
            anchor: LiveRoomUserRelationship,
            inLiveRoom: Boolean = false
        ): AnchorInfoDialogFragment {
            val fragment = AnchorInfoDialogFragment(viewModel)
            val bundle = Bundle()
            bundle.putParcelable("arg_user_relationship", anchor)
            bundle.putBoolean("arg_in_live_room", inLiveRoom)
            fragment.arguments = bundle
            return fragment
        }
    }
}
