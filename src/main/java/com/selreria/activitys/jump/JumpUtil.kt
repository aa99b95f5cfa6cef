/*
 * Turns numeric jump codes from server config or content into navigation. Each method switches on
 * one code and then opens a page through RouteNavigator, shows a dialog on the given
 * FragmentManager, or hands the work back to a callback the caller supplies. Most branches act
 * only when UserLiveData holds a current user, and several app-route targets also skip users for
 * whom AppConfigHolder.isSpecialUser() is true. Codes that match no branch, including null, fall
 * through silently. The object keeps no state of its own; it only reads AppConfigHolder and
 * UserLiveData, so its methods need no call order.
 */
package com.selreria.activitys.jump

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import androidx.fragment.app.FragmentManager
import com.selreria.activitys.R
import com.selreria.activitys.feature.activitys.ActivityWrapDialogFragment
import com.selreria.betting.feature.gamecenter.GameItemClickHandler
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.data.entitys.active.ActiveItem
import com.selreria.common.data.entitys.game.GameMenuItemBean
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.live.LiveListCategoryParams
import com.selreria.common.data.enums.AppJumpEnum
import com.selreria.common.data.enums.JumpActiveTypeEnum
import com.selreria.common.data.enums.JumpBottomTypeEnum
import com.selreria.common.data.enums.JumpFloatTypeEnum
import com.selreria.common.data.enums.JumpTypeEnum
import com.selreria.common.data.enums.JumpWindowTypeEnum
import com.selreria.common.data.enums.LiveCategoryIdEnums
import com.selreria.common.extensions.parseQueryParams
import com.selreria.common.extensions.stripQuery
import com.selreria.common.fragment.RichTextBottomSheetDialogFragment
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.ResUtils
import com.selreria.thirdgame.ThirdGameDialogFragment
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 跳转工具 — 根据配置类型分发至对应页面或对话框。
 */
@ModuleAnnotation("b2e7888bba19beba1d6b85a4e68863c5dcdd9ece")
object JumpUtil {

    /*首页悬浮*/
    fun jumpIndexFloat(jumpType: Int?, fragmentManager: FragmentManager, activity: Activity?) {
        // Dispatches a floating-entry code. Every branch except BOX requires a current user, and
        // the activity may be null because it is only forwarded to RouteNavigator.
        LogUtils.i("JumpUtil -> jumpIndexFloat jumpType:$jumpType")
        when (jumpType) {
            JumpFloatTypeEnum.INVITE.value() -> {//邀请管理
                if (UserLiveData.getInstance().value != null){
                    RouteNavigator.openInvite()
                }
            }
            JumpFloatTypeEnum.ACTIVE_LIST.value() -> {//活动列表
                if (UserLiveData.getInstance().value != null){
                    RouteNavigator.openActiveList(activity)
                }
            }
            JumpFloatTypeEnum.BOX.value() -> {
                // Resolves the box string without using it, so no page or dialog opens for this
                // code.
                ResUtils.string(R.string.common_active_box)
            }
            JumpFloatTypeEnum.TURNABLE.value() -> {
                if (UserLiveData.getInstance().value != null){
                    // The dialog is shown on the caller's FragmentManager under the tag
                    // ActivityWrapDialogFragment, and every method that opens this dialog uses
                    // that same tag.
                    ActivityWrapDialogFragment.newInstance().show(fragmentManager, "ActivityWrapDialogFragment")
                }
            }
            JumpFloatTypeEnum.ACHIEVEMENT.value() -> {
                if (UserLiveData.getInstance().value != null){
                    RouteNavigator.openAchieved(activity)
                }
            }
            JumpFloatTypeEnum.REVERSE.value() -> {
                if (UserLiveData.getInstance().value != null){
                    RouteNavigator.openBettingReverse(activity)
                }
            }
            JumpFloatTypeEnum.CHANG_LONG.value() -> {
                if (UserLiveData.getInstance().value != null){
                    RouteNavigator.openChangLong()
                }
            }
            JumpFloatTypeEnum.JI_HUA_DAN.value() -> {
                if (UserLiveData.getInstance().value != null){
                    RouteNavigator.openJihuadan()
                }
            }
        }
    }

    /**
     * Reads the bottom-window settings from AppConfigHolder.liveConfig rather than from arguments.
     * When liveConfig or bottom_window is null, the show type is null and no branch runs. RECORD
     * and REVERSE are delegated to recordCb and reverseCb, and the two H5 codes pass a fixed key
     * to h5Cb.
     */
    fun jumpBottom(fragmentManager: FragmentManager, activity: Activity?, recordCb: () -> Unit, reverseCb: () -> Unit, h5Cb: (url: String) -> Unit) {
        val show_type = AppConfigHolder.liveConfig?.bottom_window?.show_type
        LogUtils.i("JumpUtil -> jumpBottom show_type:$show_type")
        when (AppConfigHolder.liveConfig?.bottom_window?.show_type) {
            JumpBottomTypeEnum.RECORD.value() -> {
                // RECORD invokes its callback with no user check here.
                recordCb.invoke()
            }
            JumpBottomTypeEnum.RICH_TEXT.value() -> {
                // Missing content is replaced by an empty string. The boolean is true only when
                // the configured jump_type equals 2, so a jump_type of 1 or null gives false.
                RichTextBottomSheetDialogFragment.newInstance(
                    AppConfigHolder.liveConfig?.bottom_window?.content ?: "", AppConfigHolder.liveConfig?.bottom_window?.jump_type == 2
                ).show(fragmentManager,"")
            }
            JumpBottomTypeEnum.ACTIVE_LIST.value() -> {
                if (UserLiveData.getInstance().value != null){
                    RouteNavigator.openActiveList(activity)
                }
            }
            JumpBottomTypeEnum.BOX.value() -> {
                ResUtils.string(R.string.common_active_box)
            }
            JumpBottomTypeEnum.TURNABLE.value() -> {
                if (UserLiveData.getInstance().value != null){
                    // The orientation is forced to portrait before the dialog is shown. A null
                    // activity skips only this step, and the dialog still opens.
                    activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    ActivityWrapDialogFragment.newInstance().show(fragmentManager, "ActivityWrapDialogFragment")
                }
            }
            JumpBottomTypeEnum.ACHIEVEMENT.value() -> {
                if (UserLiveData.getInstance().value != null){
                    RouteNavigator.openAchieved(activity)
                }
            }
            JumpBottomTypeEnum.CSD.value() -> {
                if (UserLiveData.getInstance().value != null) RouteNavigator.openCustomerService()
            }
            JumpBottomTypeEnum.REVERSE.value() -> {
                if (UserLiveData.getInstance().value != null){
                    reverseCb.invoke()
                }
            }
            JumpBottomTypeEnum.CHANG_LONG.value() -> {
                // Unlike the matching branches in jumpWindow, the H5 codes here call h5Cb with no
                // user check, passing the literal keys changlong_1 and jihuadan.
                h5Cb.invoke("changlong_1")
            }
            JumpBottomTypeEnum.JI_HUA_DAN.value() -> {
                h5Cb.invoke("jihuadan")
            }
        }
    }

    /**
     * Works like jumpBottom, but takes the display type, content and jump flag as arguments
     * instead of reading AppConfigHolder. It also adds an ONESHOP code that is routed to
     * oneshopCb. Every branch except RICH_TEXT and BOX requires a current user.
     */
    fun jumpWindow(page_display_type: Int?, content: String?, jumpType: Int?, fragmentManager: FragmentManager, activity: Activity?, reverseCb: () -> Unit, oneshopCb: () -> Unit, h5Cb: (url: String) -> Unit) {
        LogUtils.i("JumpUtil -> jumpWindow page_display_type:$page_display_type")
        when (page_display_type) {
            JumpWindowTypeEnum.RICH_TEXT.value() -> {
                // The sheet opens only when content is non-null; an empty string still opens it.
                // The flag is true only when jumpType is 2.
                if (null != content) {
                    RichTextBottomSheetDialogFragment.newInstance(
                        content, jumpType == 2
                    ).show(fragmentManager,"")
                }
            }
            JumpWindowTypeEnum.ACTIVE_LIST.value() -> {
                if (UserLiveData.getInstance().value != null){
                    RouteNavigator.openActiveList(activity)
                }
            }
            JumpWindowTypeEnum.BOX.value() -> {
                ResUtils.string(R.string.common_active_box)
            }
            JumpWindowTypeEnum.TURNABLE.value() -> {
                if (UserLiveData.getInstance().value != null){
                    activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    ActivityWrapDialogFragment.newInstance().show(fragmentManager, "ActivityWrapDialogFragment")
                }
            }
            JumpWindowTypeEnum.ACHIEVEMENT.value() -> {
                if (UserLiveData.getInstance().value != null){
                    RouteNavigator.openAchieved(activity)
                }
            }
            JumpWindowTypeEnum.CSD.value() -> {
                if (UserLiveData.getInstance().value != null){
                    RouteNavigator.openCustomerService()
                }
            }
            JumpWindowTypeEnum.REVERSE.value() -> {
                if (UserLiveData.getInstance().value != null){
                    reverseCb.invoke()
                }
            }
            JumpWindowTypeEnum.ONESHOP.value() -> {
                if (UserLiveData.getInstance().value != null){
                    oneshopCb.invoke()
                }
            }
            JumpWindowTypeEnum.CHANG_LONG.value() -> {
                if (UserLiveData.getInstance().value != null){
                    h5Cb.invoke("changlong_1")
                }
            }
            JumpWindowTypeEnum.JI_HUA_DAN.value() -> {
                if (UserLiveData.getInstance().value != null){
                    h5Cb.invoke("jihuadan")
                }
            }
        }
    }

    /*活动类型跳转*/
    fun jumpActive(item: ActiveItem?, fragmentManager: FragmentManager, activity: Activity?) {
        // A null item gives a null subject, so nothing runs. The three rich-text branches pass a
        // localized title and the item's content_text, with no user check.
        when (item?.content_type) {
            JumpActiveTypeEnum.RED_PACKAGE.value() -> {
                RouteNavigator.openRichText(ResUtils.string(R.string.common_active_redpacket), item.content_text)
            }
            JumpActiveTypeEnum.RECHARGE.value() -> {
                RouteNavigator.openRichText(ResUtils.string(R.string.common_active_recharge), item.content_text)
            }
            JumpActiveTypeEnum.GIFT.value() -> {
                RouteNavigator.openRichText(ResUtils.string(R.string.common_active_gift), item.content_text)
            }
            JumpActiveTypeEnum.BOX.value() -> {
                ResUtils.string(R.string.common_active_box)
            }
            JumpActiveTypeEnum.TURNABLE.value() -> {
                if (UserLiveData.getInstance().value != null){
                    ActivityWrapDialogFragment.newInstance().show(fragmentManager, "ActivityWrapDialogFragment")
                }
            }
        }
    }

    /**
     * 通用跳转 appJumpType 与 JumpTypeEnum 一致
     */
    fun jumpByType(appJumpType: Int?, title: String?, linkUrl: String?, content: String?, fragmentManager: FragmentManager, activity: Activity?) {
        // Rich text opens with the given title and content. APP_ROUTER treats linkUrl as an in-app
        // route, LINK hands it to an external viewer, and GAME parses it as colon-separated
        // fields. Any other code does nothing.
        LogUtils.i("JumpUtil -> function:Jump jumpType:$appJumpType title:$title linkUrl:$linkUrl content:$content ")
        when (appJumpType) {
            JumpTypeEnum.RICH_TEXT.value() -> {
                RouteNavigator.openRichText(title, content)
            }
            JumpTypeEnum.APP_ROUTER.value() -> {
                // Only the part of linkUrl before its query is compared with the AppJumpEnum
                // routes; the query is read separately where needed, as in the LIVE branch. A null
                // linkUrl gives a null path and falls to the else branch, which then does nothing.
                val path = linkUrl?.stripQuery()
                when {
                    path == AppJumpEnum.LIVE.value() -> {
                        if (UserLiveData.getInstance().value != null) {
                            // The id query parameter becomes the live_id of a single LiveItem, and
                            // a link with no id leaves live_id null. The player opens at index 0
                            // of this one-element array with a SINGLE category.
                            val params = linkUrl?.parseQueryParams()
                            val anchorId = params?.get("id")
                            val items = arrayOf(
                                LiveItem().apply {
                                    live_id = anchorId
                                }
                            )
                            val category = LiveListCategoryParams(
                                0,null, null, null,
                                LiveCategoryIdEnums.SINGLE.value()
                            )
                            RouteNavigator.openLivePlayer(items, 0, category, activity)
                        }
                    }
                    path == AppJumpEnum.ACTIVE_LIST.value() -> {
                        if (UserLiveData.getInstance().value != null){
                            RouteNavigator.openActiveList(activity)
                        }
                    }
                    path == AppJumpEnum.ACHIEVEMENT.value() -> {
                        if (UserLiveData.getInstance().value != null){
                            RouteNavigator.openAchieved(activity)
                        }
                    }
                    path == AppJumpEnum.ACTIVE_TURNABLE.value() -> {
                        if (UserLiveData.getInstance().value != null){
                            ActivityWrapDialogFragment.newInstance().show(fragmentManager, "ActivityWrapDialogFragment")
                        }
                    }
                    path == AppJumpEnum.RECHARGE.value() -> {
                        // Recharge, game and VIP routes are skipped for special users as well as
                        // when there is no current user.
                        if (!AppConfigHolder.isSpecialUser() && UserLiveData.getInstance().value != null){
                            RouteNavigator.openTopup(activity)
                        }
                    }
                    path == AppJumpEnum.GAME.value() -> {
                        if (!AppConfigHolder.isSpecialUser() && UserLiveData.getInstance().value != null){
                            RouteNavigator.openMain(2, activity)
                        }
                    }
                    path == AppJumpEnum.WITHDRAW.value() -> {
                        // With no current user, the whole method returns here. Special users go
                        // straight to openWithdrawDirect, and all others go to openWithdraw, which
                        // also receives the FragmentManager.
                        if (UserLiveData.getInstance().value == null) return
                        if (AppConfigHolder.isSpecialUser()) {
                            RouteNavigator.openWithdrawDirect(activity)
                        } else {
                            RouteNavigator.openWithdraw(fragmentManager, activity)
                        }
                    }
                    path == AppJumpEnum.VIP.value() -> {//我的等级
                        if (!AppConfigHolder.isSpecialUser() && UserLiveData.getInstance().value != null) RouteNavigator.openMyLevel()
                    }
                    path == AppJumpEnum.EXTENSION.value() -> {
                        if (UserLiveData.getInstance().value != null){
                            RouteNavigator.openInvite()
                        }
                    }
                    path == AppJumpEnum.INVITE.value() -> {
                        if (UserLiveData.getInstance().value != null){
                            RouteNavigator.openInviteStatistics()
                        }
                    }
                    path == AppJumpEnum.REVERSE.value() -> {
                        if (UserLiveData.getInstance().value != null){
                            RouteNavigator.openBettingReverse(activity)
                        }
                    }
                    else -> {
                        // Any other route is opened as help content using the full linkUrl, query
                        // included, as long as it is not blank.
                        if (UserLiveData.getInstance().value != null){
                            if (!linkUrl.isNullOrBlank()){
                                RouteNavigator.openHelpContent(title, linkUrl)
                            }
                        }
                    }
                }
            }
            JumpTypeEnum.LINK.value() -> {
                // Only links starting with http are opened, which also admits https; other schemes
                // and null are ignored. With a null activity, no intent is started.
                if (linkUrl != null && linkUrl.startsWith("http")) {
                    // startActivity can throw, for example when no installed app handles the
                    // intent, so the error is logged instead of propagating.
                    try {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl))
                        activity?.startActivity(intent)
                    } catch (e: Exception) {
                        LogUtils.e(e)
                    }
                }
            }
            JumpTypeEnum.GAME.value() -> {
                try {
                    // linkUrl is split on colons and the parts are mapped by position. For
                    // 12:abc:xyz, the bean gets 12 as its last argument, abc as its fifth and xyz
                    // as its fourth. Missing parts become null, and a null linkUrl leaves all
                    // three null. A non-numeric first part makes toInt throw, which the catch
                    // logs.
                    val fields = linkUrl?.split(":")
                    val bean = GameMenuItemBean(
                        null, null, null, fields?.getOrNull(2), fields?.getOrNull(1),
                        fields?.getOrNull(0)?.toInt()
                    )
                    // The handler's callback ignores its three arguments and shows
                    // ThirdGameDialogFragment for the parsed bean. onItem is given that bean with
                    // position 0.
                    GameItemClickHandler { _, _, _ ->
                        ThirdGameDialogFragment.newInstance(false, bean).show(fragmentManager, "ThirdGameDialogFragment")
                    }.onItem(bean, 0)
                }catch (e: Exception){
                    LogUtils.e(e)
                }
            }
        }
    }
}
