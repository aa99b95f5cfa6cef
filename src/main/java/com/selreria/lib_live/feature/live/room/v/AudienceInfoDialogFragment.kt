/*
 * Shows a side-sheet card for one live-room user, built from a LiveRoomUserRelationship stored in
 * the arguments, and sends management actions to the room's LiveRoomInfoViewModel. create stores
 * the relationship and a hide-menu flag in the arguments, and hands the view model in through the
 * secondary constructor. onViewCreated first installs placeholder achievement pages.
 * showAchievedList then swaps in pages filled from the relationship's achievement data, and a
 * check on the viewer's role decides which id, button and menu entries appear. Menu picks call
 * kick, mute, admin, card, ban or report actions, and startBoth adjusts the background and avatar
 * margins by orientation.
 */
package com.selreria.lib_live.feature.live.room.v

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.entitys.achieve.UserAchievedListBean
import com.selreria.common.data.entitys.live.LiveRoomUserRelationship
import com.selreria.common.data.enums.UserTypeEnum
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.SystemHelper
import com.selreria.common.utils.Toaster
import com.selreria.common.widgets.UserAvatarView
import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.report.ReportDialogFragment
import com.selreria.lib_live.feature.live.room.vm.LiveRoomInfoViewModel
import com.selreria.theme.ui.OrientationHelper
import com.selreria.theme.ui.dialog.ActionSideDialogFragment
import com.selreria.theme.ui.dialog.BaseSideSheetDialog
import com.selreria.theme.ui.dialog.NormalEditDialogFragment
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class AudienceInfoDialogFragment() : BaseSideSheetDialog() {
    /**
     * Set only through the secondary constructor. The send-card button and every menu action read
     * it, so the card can act only when it was built through create or that constructor.
     */
    private lateinit var mVm: LiveRoomInfoViewModel

    /**
     * Lets create pass the room's view model in, while the no-argument primary constructor stays
     * available for the system to recreate the fragment.
     */
    constructor(mVm: LiveRoomInfoViewModel) : this() {
        this.mVm = mVm
    }

    companion object {
        /**
         * relationship is stored under arg_user_relationship and may be null, in which case
         * onViewCreated fills in no user data. hideInfoMenu set to true hides the menu icon after
         * all role setup has run. When vm is omitted, a new LiveRoomInfoViewModel is made for this
         * card alone.
         */
        fun create(
            vm: LiveRoomInfoViewModel = LiveRoomInfoViewModel(),
            relationShip: LiveRoomUserRelationship?,
            hideInfoMenu: Boolean = false
        ): AudienceInfoDialogFragment {
            return AudienceInfoDialogFragment(vm).apply {
                arguments = Bundle().apply {
                    putParcelable("arg_user_relationship", relationShip)
                    putBoolean("arg_hide_info_menu", hideInfoMenu)
                }
            }
        }
    }

    /**
     * Installs a three-tab pager with empty AchievementSubFragment pages and links it to the tab
     * strip, so the tabs appear even when the relationship carries no achievement data.
     * showAchievedList later replaces this adapter with filled pages.
     */
    private fun initViewPager() {
        val tabs = arrayListOf(
            ResUtils.string(R.string.common_basic),
            ResUtils.string(R.string.common_live),
            ResUtils.string(R.string.common_game)
        )

        requireView().findViewById<ViewPager2>(R.id.viewPager).apply {
            adapter = object : FragmentStateAdapter(this@AudienceInfoDialogFragment) {
                // The page count follows the label list, so tabs and pages both number three.
                override fun getItemCount() = tabs.size

                override fun createFragment(position: Int): Fragment {
                    return when (position) {
                        0, 1, 2 -> AchievementSubFragment()
                        else -> Fragment()
                    }
                }
            }
        }

        // 连接TabLayout和ViewPager2
        TabLayoutMediator(requireView().findViewById(R.id.tabLayout), requireView().findViewById(R.id.viewPager)) { tab, position ->
            tab.text = tabs[position]
        }.attach()

    }

    /**
     * Writes the medal total with the count highlighted, then refills the pager from the
     * achievement lists. The count is found by searching the formatted text for its string form:
     * with count 12, the first "12" in the text turns red at 15dp. A null count is formatted as 0,
     * but the keyword becomes "null", so nothing is highlighted. indexOf returns only the first
     * match, so an identical run of digits earlier in the text would receive the styling instead.
     */
    private fun showAchievedList(ualist: UserAchievedListBean) {

        val keyword ="${ualist.count}"
        // 设置拼接文本并获取 SpannableString 对象
        val fullText = ResUtils.string(R.string.common_total_medal, ualist.count?:0)
        val spannable = SpannableString(fullText)

        // 查找数字在文本中的起始位置
        val index = fullText.indexOf(keyword)

        // 检查是否找到数字
        if (index >= 0) {
            // 设置字体颜色和字体大小
            spannable.setSpan(
                ForegroundColorSpan(
                    ResUtils.color(R.color.theme_textColorRed)
                ), index, index + keyword.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // The span end is exclusive, so index plus the keyword length covers exactly the
            // count's characters. The true flag makes 15 a dp size.
            spannable.setSpan(
                AbsoluteSizeSpan(15, true), // 设置字体大小，单位为 dp
                index,
                index + keyword.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }

        // 将 SpannableString 设置到 TextView
        requireView().findViewById<TextView>(R.id.tvMedalNum).text = spannable


        // 创建 Fragment 页面适配器
        requireView().findViewById<ViewPager2>(R.id.viewPager).apply {
            // This new adapter replaces the placeholder one set in initViewPager.
            adapter = object : FragmentStateAdapter(this@AudienceInfoDialogFragment) {
                // Fixed at three to match the three tab labels set in initViewPager.
                override fun getItemCount(): Int = 3  // 对应三个 Tab

                override fun createFragment(position: Int): Fragment {
                    val at = when (position) {
                        // A null list becomes an empty one, so each tab always gets a page.
                        // Position 0 takes basic, 1 takes live and 2 takes game, the same order as
                        // the tab labels.
                        0 -> AchievementSubFragment.newInstance(ualist.basic ?: arrayListOf())
                        1 -> AchievementSubFragment.newInstance(ualist.live ?: arrayListOf())
                        2 -> AchievementSubFragment.newInstance(ualist.game ?: arrayListOf())
                        else -> Fragment()
                    }
                    return at
                }
            }
        }
    }

    /**
     * Every view id looked up in this class comes from this layout.
     */
    override fun layoutId(): Int {
        return R.layout.lib_live_dialog_fragment_audience_info
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The room's view model cannot go in the arguments, so a card restored by the system has
        // none and closes.
        if (savedInstanceState != null && !this::mVm.isInitialized) dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs before the relationship is read, so the tabs exist even when the arguments hold no
        // relationship or no achievement data.
        initViewPager()
        // Everything below depends on the relationship. When it is absent, the card keeps the
        // layout's defaults and only the hide-menu flag is applied. The when takes the first
        // matching role, so the order matters: the viewer's own card, the room's anchor, a super
        // manager who is an admin, any other super manager, an admin, then everyone else.
        arguments?.getParcelable<LiveRoomUserRelationship>("arg_user_relationship")
            ?.let { relationship ->
                val id = relationship.to?.show_id
                relationship.achievement?.let { showAchievedList(it) }
                when {
                    // Also matches when both show_ids are null, because null equals null in
                    // Kotlin.
                    id == relationship.mine?.show_id -> {
                        // 查看自己时隐藏 id 和操作入口
                        requireView().findViewById<TextView>(R.id.tvId).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tvPositive).visibility = View.GONE
                        requireView().findViewById<ImageView>(R.id.ivMenu).visibility = View.GONE
                    }
                    // Requires the viewer to be an anchor and also this room's anchor. An anchor
                    // viewing another room falls through to the later branches.
                    relationship.mine?.type == UserTypeEnum.ANCHOR.value()
                            && relationship.mine?.show_id == relationship.anchor?.show_id-> {
                        // 主播为房管设置房管相关菜单
                        requireView().findViewById<TextView>(R.id.tvId).visibility = View.GONE
                        requireView().findViewById<ImageView>(R.id.ivGuard).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tvPositive).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvPositive).text = ResUtils.string(R.string.lib_live_send_card)
                        // This sheet closes only in the callback, after the view model reports
                        // back from sendCard.
                        requireView().findViewById<TextView>(R.id.tvPositive).clickWithTrigger {
                            mVm.sendCard(relationship.to?.show_id) { dismiss() }
                        }

                        requireView().findViewById<ImageView>(R.id.ivMenu).apply {
                            visibility = View.VISIBLE
                            clickWithTrigger {
                                // The list is rebuilt on each tap, so the fourth label reflects
                                // is_admin as changed by the admin callbacks below. The pick
                                // arrives as its position in this list.
                                val fragment = ActionSideDialogFragment(listOf(
                                    ResUtils.string(R.string.lib_live_kick),
                                    ResUtils.string(R.string.lib_live_current_shut_up),
                                    ResUtils.string(R.string.lib_live_permanent_shut_up),
                                    if (relationship.to?.isAdmin() == true) ResUtils.string(R.string.lib_live_delete_admin)
                                    else ResUtils.string(R.string.lib_live_set_admin),
                                ), { i, baseSideFragment ->
                                    baseSideFragment.dismiss()
                                    // A super-manager target cannot be kicked or muted from this
                                    // menu. A toast is shown instead, and the view model is not
                                    // called.
                                    val isSuperManager =
                                        relationship.to?.type == UserTypeEnum.SUPER_MANAGER.value()

                                    when (i) {
                                        0 -> if (isSuperManager) {
                                            Toaster.show(ResUtils.string(R.string.lib_live_super_manager_cannot_kicked))
                                        } else {
                                            mVm.kick(id)
                                        }
                                        // Position 1 is the current-mute entry and passes "1";
                                        // position 2 is the permanent-mute entry and passes "2".
                                        1 -> if (isSuperManager) {
                                            Toaster.show(ResUtils.string(R.string.lib_live_super_manager_cannot_shutup))
                                        } else {
                                            mVm.shutUp(id, "1")
                                        }
                                        2 -> if (isSuperManager) {
                                            Toaster.show(ResUtils.string(R.string.lib_live_super_manager_cannot_shutup))
                                        } else {
                                            mVm.shutUp(id, "2")
                                        }
                                        3 -> {
                                            // is_admin is flipped locally only inside the success
                                            // callbacks, so the next menu shows the matching label
                                            // without reloading the relationship.
                                            if (relationship.to?.isAdmin()==true){
                                                mVm.deleteAdmin(id){
                                                    relationship.to?.is_admin = 0
                                                }
                                            }else{
                                                mVm.addAdmin(id){
                                                    relationship.to?.is_admin = 1
                                                }
                                            }
                                        }
                                    }
                                })
                                // Shown on the child fragment manager, so the menu belongs to this
                                // card's lifecycle.
                                fragment.show(childFragmentManager, "")
                            }
                        }
                    }
                    // Checked before the plain super-manager branch, so a super manager who is
                    // also an admin gets the full menu here instead of the ban-only menu.
                    relationship.mine?.type == UserTypeEnum.SUPER_MANAGER.value()
                            && relationship.mine?.isAdmin()==true
                            -> {
                        // 身为房管的超级管理员设置踢出、禁言和禁止账号菜单
                        requireView().findViewById<TextView>(R.id.tvId).visibility = View.VISIBLE
                        // Shows the target's show_id, but without the copy icon and click handler
                        // that the non-admin super-manager branch adds.
                        requireView().findViewById<TextView>(R.id.tvId).text = ResUtils.string(R.string.theme_num_id, relationship.to?.show_id)
                        requireView().findViewById<TextView>(R.id.tvPositive).visibility = View.GONE
                        requireView().findViewById<ImageView>(R.id.ivMenu).visibility = View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.ivMenu).clickWithTrigger {
                            val fragment = ActionSideDialogFragment(listOf(
                                ResUtils.string(R.string.lib_live_kick),
                                ResUtils.string(R.string.lib_live_current_shut_up),
                                ResUtils.string(R.string.lib_live_permanent_shut_up),
                                ResUtils.string(R.string.lib_live_ban_account),
                            ),{ i, baseSideFragment ->
                                baseSideFragment.dismiss()
                                // Unlike the anchor's menu, this one makes no check on the
                                // target's type before calling the view model.
                                when (i) {
                                    0 -> {
                                        mVm.kick(id)
                                    }
                                    1 -> {
                                        mVm.shutUp(id, "1")
                                    }
                                    2 -> {
                                        mVm.shutUp(id, "2")
                                    }
                                    3 -> {
                                        // The card closes first, so the reason dialog is placed on
                                        // the activity's fragment manager rather than on this
                                        // card's child manager.
                                        dismiss()
                                        NormalEditDialogFragment.create(
                                            title = ResUtils.string(R.string.lib_live_dialog_title_ban_user_reason),
                                            hint = ResUtils.string(R.string.lib_live_no_more_than_20_words),
                                            maxLen = 20,
                                            positiveOnClick = { dialog, inputText->
                                                if (inputText.isEmpty()) {
                                                    // Empty input keeps the reason dialog open and shows
                                                    // its title as a toast. maxLen caps the input at 20
                                                    // characters.
                                                    Toaster.show(R.string.lib_live_dialog_title_ban_user_reason)
                                                } else {
                                                    // The dialog closes only after a non-empty reason
                                                    // has been passed to banUser.
                                                    mVm.banUser(id, inputText)
                                                    dialog.dismiss()
                                                }
                                            },
                                        ).show(requireActivity().supportFragmentManager, "")
                                    }
                                }
                            })
                            fragment.show(childFragmentManager, "")
                        }
                    }
                    // Reached only by super managers who are not admins, since admins were caught
                    // above. The only menu entry is the account ban.
                    relationship.mine?.type == UserTypeEnum.SUPER_MANAGER.value() -> {
                        // 超级管理员不是房管设置禁止账号菜单
                        requireView().findViewById<TextView>(R.id.tvId).visibility = View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.ivGuard).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tvId).text = ResUtils.string(R.string.theme_num_id, id)
                        // Puts a copy icon on the right side of the id text.
                        requireView().findViewById<TextView>(R.id.tvId).setCompoundDrawablesWithIntrinsicBounds(0/*left*/, 0/*top*/,
                            R.drawable.common_ic_copy/*right*/, 0/*bottom*/)
                        requireView().findViewById<TextView>(R.id.tvId).clickWithTrigger {
                            // context is checked because the tap may arrive after the fragment has
                            // detached. Copying is followed by a toast.
                            context?.let { ctx ->
                                SystemHelper.copyToClipboard(ctx, id)
                                Toaster.show(R.string.common_id_copyed)
                            }
                        }
                        requireView().findViewById<TextView>(R.id.tvPositive).visibility = View.GONE
                        requireView().findViewById<ImageView>(R.id.ivMenu).visibility = View.VISIBLE
                        requireView().findViewById<ImageView>(R.id.ivMenu).clickWithTrigger {
                            // With a single entry, the picked position is ignored.
                            val fragment = ActionSideDialogFragment(
                                listOf(ResUtils.string(R.string.lib_live_ban_account))
                            ) { _, _ ->
                                dismiss()
                                NormalEditDialogFragment.create(
                                    title = ResUtils.string(R.string.lib_live_dialog_title_ban_user_reason),
                                    hint = ResUtils.string(R.string.lib_live_no_more_than_20_words),
                                    maxLen = 20,
                                    positiveOnClick = { dialog, inputText->
                                        if (inputText.isEmpty()) {
                                            Toaster.show(R.string.lib_live_dialog_title_ban_user_reason)
                                        } else {
                                            mVm.banUser(id, inputText)
                                            dialog.dismiss()
                                        }
                                    },
                                ).show(requireActivity().supportFragmentManager, "")
                            }
                            fragment.show(childFragmentManager, "")
                        }

                    }
                    // Covers admins who are neither this room's anchor nor a super manager. Their
                    // menu has no ban entry.
                    relationship.mine?.isAdmin() == true -> {
                        // 房管设置房管业务菜单
                        requireView().findViewById<TextView>(R.id.tvId).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tvPositive).visibility = View.GONE
                        requireView().findViewById<ImageView>(R.id.ivMenu).apply {
                            visibility = View.VISIBLE
                            clickWithTrigger {
                                val fragment = ActionSideDialogFragment(listOf(
                                    ResUtils.string(R.string.lib_live_kick),
                                    ResUtils.string(R.string.lib_live_current_shut_up),
                                    ResUtils.string(R.string.lib_live_permanent_shut_up)
                                )){ i, baseSideFragment ->
                                    baseSideFragment.dismiss()
                                    when (i) {
                                        0 -> {
                                            mVm.kick(id)
                                        }
                                        1 -> {
                                            mVm.shutUp(id, "1")
                                        }
                                        2 -> {
                                            mVm.shutUp(id, "2")
                                        }
                                    }
                                }
                                fragment.show(childFragmentManager, "")
                            }
                        }

                        // Testers also see the target's id and can copy it with a tap, in addition
                        // to the admin menu.
                        if (relationship.mine?.type == UserTypeEnum.TESTER.value()) {
                            // 测试人员可看id号
                            requireView().findViewById<TextView>(R.id.tvId).visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.tvId).text = ResUtils.string(R.string.theme_num_id, id)
                            requireView().findViewById<TextView>(R.id.tvId).setCompoundDrawablesWithIntrinsicBounds(0/*left*/, 0/*top*/,
                                R.drawable.common_ic_copy/*right*/, 0/*bottom*/)
                            requireView().findViewById<TextView>(R.id.tvId).clickWithTrigger {
                                context?.let { ctx ->
                                    SystemHelper.copyToClipboard(ctx, id)
                                    Toaster.show(R.string.common_id_copyed)
                                }
                            }
                        }
                    }
                    else -> {
                        // 普通用户
                        requireView().findViewById<TextView>(R.id.tvId).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tvPositive).visibility = View.GONE
                        // Everyone who matched no earlier role gets only a report entry.
                        requireView().findViewById<ImageView>(R.id.ivMenu).apply {
                            visibility = View.VISIBLE
                            clickWithTrigger {
                                val fragment = ActionSideDialogFragment(
                                    listOf(ResUtils.string(R.string.lib_live_report)),
                                    { _, _ ->
                                        dismiss()
                                        // The card is dismissed first, and the report dialog goes
                                        // on the activity's manager; it is skipped if no activity
                                        // is attached. A missing nickname or id is passed as an
                                        // empty string.
                                        activity?.supportFragmentManager?.let {
                                            ReportDialogFragment(
                                                relationship.to?.nickname ?: "",
                                                id ?: ""
                                            ).show(it, "")
                                        }
                                    }
                                )
                                fragment.show(childFragmentManager, "")
                            }
                        }

                        // Same tester rule as in the admin branch: the id is shown and can be
                        // copied with a tap.
                        if (relationship.mine?.type == UserTypeEnum.TESTER.value()) {
                            // 测试人员可看id号
                            requireView().findViewById<TextView>(R.id.tvId).visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.tvId).text = ResUtils.string(R.string.theme_num_id, id)
                            requireView().findViewById<TextView>(R.id.tvId).setCompoundDrawablesWithIntrinsicBounds(0/*left*/, 0/*top*/,
                                R.drawable.common_ic_copy/*right*/, 0/*bottom*/)
                            requireView().findViewById<TextView>(R.id.tvId).clickWithTrigger {
                                context?.let { ctx ->
                                    SystemHelper.copyToClipboard(ctx, id)
                                    Toaster.show(R.string.common_id_copyed)
                                }
                            }
                        }
                    }
                }

                // The header fields from here on are filled for every role branch.
                ImageLoader
                    .loadUserBadge(relationship.to?.type, relationship.to?.vip, requireView().findViewById<ImageView>(R.id.ivLevel))

                requireView().findViewById<UserAvatarView>(R.id.uavAvatar).setAvatarWithFrame(relationship.to?.avatar,relationship.to?.avatar_border)

                ImageLoader.loadGuardIcon(relationship.to?.guard, requireView().findViewById<ImageView>(R.id.ivGuard))
                requireView().findViewById<AppCompatTextView>(R.id.tvName).text = relationship.to?.nickname

                // A sex value of 1 picks the man icon; any other value, null included, picks the
                // girl icon, drawn to the right of the name.
                requireView().findViewById<AppCompatTextView>(R.id.tvName).setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    if (relationship.to?.sex == 1) R.drawable.lib_live_ic_live_room_man else R.drawable.lib_live_ic_live_room_girl,
                    0
                )
                // Closes only this card.
                requireView().findViewById<ImageView>(R.id.ivClose).clickWithTrigger { dismiss() }
            }
        // Runs after the role branches, so it overrides any menu visibility they set. It applies
        // even when there is no relationship.
        if (arguments?.getBoolean("arg_hide_info_menu", false) == true) {
            requireView().findViewById<ImageView>(R.id.ivMenu).visibility = View.GONE
        }
    }

    /**
     * The first block passed to runByOrientation gives the background a 23dp top margin and the
     * avatar 0. The second block reverses this, with the background at 0 and the avatar at 20dp,
     * and uses a different background shape.
     */
    override fun startBoth() {
        // Returns early while the dialog or its window does not yet exist, before any view lookup
        // below.
        dialog ?: return
        dialog?.window ?:return
        OrientationHelper.runByOrientation(activity?.requestedOrientation, {
            requireView().findViewById<ImageView>(R.id.ivDialogBg).apply {
                (layoutParams as ConstraintLayout.LayoutParams).topMargin = SmartUtil.dp2px(23f)
                // Assigning the params back makes the view apply the changed margin.
                layoutParams = layoutParams
                setBackgroundResource(R.drawable.lib_live_shape_gift_list_bg)
            }
            requireView().findViewById<View>(R.id.uavAvatar).apply {
                (layoutParams as ConstraintLayout.LayoutParams).topMargin = SmartUtil.dp2px(0f)
                layoutParams = layoutParams
            }
        }, {
            requireView().findViewById<ImageView>(R.id.ivDialogBg).apply {
                (layoutParams as ConstraintLayout.LayoutParams).topMargin = SmartUtil.dp2px(0f)
                layoutParams = layoutParams
                setBackgroundResource(R.drawable.lib_live_shape_gift_list_bg_hori)
            }
            requireView().findViewById<View>(R.id.uavAvatar).apply {
                (layoutParams as ConstraintLayout.LayoutParams).topMargin = SmartUtil.dp2px(20f)
                layoutParams = layoutParams
            }
        })
    }
}
