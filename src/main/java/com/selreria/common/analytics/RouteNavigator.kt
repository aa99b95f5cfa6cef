/*
 * Each function builds an ARouter Postcard for one fixed route and attaches the extras that screen
 * reads under "arg_" keys. It then navigates from a passed Activity, from
 * ActivityTracker.topActivity, or with no context. Some entries first check shared state:
 * UserLiveData for the current user, and AppConfigHolder.globalConfig for enabled games, withdraw
 * modes and customer service settings. Depending on that state they may fall back to login, a
 * toast or a binding dialog. All H5 screens share one route and differ only by the route string.
 * restartApp does not use ARouter; it relaunches through the package manager and then kills the
 * process.
 */
package com.selreria.common.analytics

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.net.toUri
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.selreria.common.R
import com.selreria.common.app.ActivityTracker
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.data.entitys.live.LiveCategory
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.live.LiveListCategoryParams
import com.selreria.common.data.entitys.record.AccountRecord
import com.selreria.common.data.entitys.record.ThirdGameRecord
import com.selreria.common.data.entitys.user.Contact
import com.selreria.common.data.entitys.user.User
import com.selreria.common.data.enums.AppJumpEnum
import com.selreria.common.data.enums.BettingRecordTypeEnum
import com.selreria.common.data.enums.EnterUIType
import com.selreria.common.data.enums.MainFragTypeEnum
import com.selreria.common.data.enums.ManageTypeEnums
import com.selreria.common.data.enums.MatchTypeEnum
import com.selreria.common.data.enums.UserFieldEnum
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.BuildHelper
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.Toaster
import com.selreria.theme.ui.dialog.BindDialog
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
object RouteNavigator {

    /**
     * Shared builder for H5 screens. They all open "/common/h5_activity", and only the
     * arg_h5_route string differs, so openGuard, openFollow, openRankList and the other shortcuts
     * just pass their path here.
     */
    private fun h5ActivityPostcard(route: String): Postcard {
        return ARouter.getInstance().build("/common/h5_activity")
            .withString("arg_h5_route", route)
    }


    /**
     * Launches from ActivityTracker.topActivity, so callers need no context. With no arguments it
     * opens with the LOGIN_PHONE_PWD enter type and login type 0. openInvite and the binding
     * dialogs in openWithdraw reuse it with other EnterUIType values.
     */
    fun openLogin(type: Int = EnterUIType.LOGIN_PHONE_PWD.value(), loginType: Int = 0) {
        ARouter.getInstance().build("/main/login_activity")
            .withInt("arg_enter_type", type)
            .withInt("arg_login_type", loginType)
            .navigation(ActivityTracker.topActivity)
    }


    // Guests are sent to the login screen first
    fun openInvite() {
        // The current user is read once, at call time. A null value sends the caller to login with
        // its default enter type.
        if (UserLiveData.getInstance().value == null) {
            openLogin()
        } else {
            ARouter.getInstance().build("/main/invite_activity").navigation()
        }
    }


    /**
     * type is forwarded unchanged as arg_betting_record_type; the default 0 is sent as is.
     */
    fun openBettingRecord(type: Int = 0) {
        ARouter.getInstance().build("/betting/betting_record_activity")
            .withInt("arg_betting_record_type", type)
            .navigation()
    }


    fun openMain(
        highlight: Int = 0,
        activity: Activity?,
        gamePlatformId: String? = null,
    ) {
        // The platform id is written to AppConfigHolder.lastLiveId before navigating and is also
        // sent as an extra, so the shared holder and the launched screen see the same value.
        // Passing null also sets the stored id to null.
        AppConfigHolder.lastLiveId = gamePlatformId
        // CLEAR_TOP with SINGLE_TOP means that if the main activity is already in the task, the
        // activities above it are finished. The existing instance then receives these extras
        // through onNewIntent instead of a second copy being created.
        ARouter.getInstance().build("/main/main_activity")
            .withInt("arg_highlight", highlight)
            .withString("arg_game_platform_id", gamePlatformId)
            .withString("arg_activity_name", MainFragTypeEnum.HOME.value()
            ).withFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            )
            .navigation(activity)
    }


    /**
     * Uses the same route as openMain but different extras. arg_activity_name carries the SPLASH
     * value instead of HOME, and forceNew defaults to 2. No clear-top or single-top flags are set,
     * and the launch starts from ActivityTracker.topActivity.
     */
    fun openMainFromSplash(
        forceNew: Int = 2,
        liveId: String? = null,
    ) {
        ARouter.getInstance().build("/main/main_activity")
            .withInt("arg_force_new", forceNew)
            .withString("arg_live_id", liveId)
            .withString("arg_activity_name", MainFragTypeEnum.SPLASH.value()
            ).navigation(ActivityTracker.topActivity)
    }


    fun openActiveList(activity: Activity?) {
        ARouter.getInstance().build("/active/active_list_activity").navigation(activity)
    }


    /**
     * activity and requestCode (including the default 0) are both handed to ARouter, so the screen
     * is started for a result that returns to activity.
     */
    fun openAchieveDetail(activity: Activity, type: Int, date: Int, requestCode: Int = 0) {
        ARouter.getInstance().build("/active/achieve_achieved_detail")
            .withInt("arg_type", type)
            .withInt("arg_date", date)
            .navigation(activity, requestCode)
    }


    fun openTopup(activity: Activity? = null, from: String? = null) {
        // With no activity, FLAG_ACTIVITY_NEW_TASK is added, because Android requires it to start
        // an activity from outside an activity context. NO_USER_ACTION is set in both cases.
        // openRichTextWithActivity and openSetting apply the same rule.
        ARouter.getInstance().build("/topup/topup_activity")
            .withFlags(if (activity == null) Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_USER_ACTION else Intent.FLAG_ACTIVITY_NO_USER_ACTION)
            .withString("arg_from", from)
            .navigation(activity)
    }


    fun restartApp(context: Context) {
        // Relaunches through the package's launch intent rather than ARouter.
        // getLaunchIntentForPackage can return null, in which case the safe call skips adding the
        // flags.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        intent?.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context.startActivity(intent)
        // The new launch is requested before the current process is killed; nothing after this
        // line runs, so any state to keep has to be saved before calling.
        android.os.Process.killProcess(android.os.Process.myPid())
    }


    // Goes straight to withdrawal when a bound contact matches an allowed withdraw mode,
    // otherwise asks the user to bind a phone or e-mail first
    fun openWithdraw(childFragmentManager: FragmentManager, activity: Activity? = null) {
        // Special users skip every binding check and go straight to the withdraw screen.
        if (AppConfigHolder.isSpecialUser()) {
            ARouter.getInstance().build("/topup/withdraw_activity").navigation(activity)
        } else if (UserLiveData.getInstance().value?.phone_is_binded == 1 && AppConfigHolder.globalConfig?.withdraw_priority_mode?.contains(
                1
            ) == true
        ) {
            // Reached only when phone_is_binded is 1 and withdraw_priority_mode contains 1. A null
            // user or null config makes the comparison false, so control falls through to the next
            // check.
            ARouter.getInstance().build("/topup/withdraw_activity").navigation(activity)
        } else if (UserLiveData.getInstance().value?.email_is_binded == 1 && AppConfigHolder.globalConfig?.withdraw_priority_mode?.contains(
                2
            ) == true
        ) {
            // The same test for e-mail, paired with mode 2. When both the phone and e-mail tests
            // hold, the phone branch above is taken first; both lead to the same screen.
            ARouter.getInstance().build("/topup/withdraw_activity").navigation(activity)
        } else if (AppConfigHolder.globalConfig?.withdrawPriority == 2) {
            // withdrawPriority 2 leads with e-mail: the message says e-mail is unbound, and the
            // negative button binds e-mail. Example: modes [1, 2], phone_is_binded 2 and
            // email_is_binded 2 give the common_unbind_notice message, a bind-e-mail negative
            // button and a bind-phone positive button.
            var leftText = ResUtils.string(R.string.common_unbind_email)
            var rightText = ResUtils.string(R.string.common_bind_email)
            // The positive label stays empty unless mode 1 is allowed and phone_is_binded is
            // exactly 2. A null user fails that test, so it gets only the e-mail option.
            var rightTextX = ""
            if (AppConfigHolder.globalConfig?.withdraw_priority_mode?.contains(1) == true && UserLiveData.getInstance().value?.phone_is_binded == 2) {
                rightTextX = ResUtils.string(R.string.common_bind_phone)
                leftText = ResUtils.string(R.string.common_unbind_notice)
            }
            // Each click handler dismisses the dialog before opening login with the matching
            // BIND_EMAIL or BIND_PHONE enter type.
            BindDialog(
                msg = leftText,
                negative = rightText,
                positive = rightTextX,
                cancel = ResUtils.string(R.string.theme_cancel),
                negativeOnClick = {
                    it.dismiss()
                    openLogin(EnterUIType.BIND_EMAIL.value())
                },
                positiveOnClick = {
                    it.dismiss()
                    openLogin(EnterUIType.BIND_PHONE.value())
                },
                canCancel = false
            ).show(childFragmentManager, "")
        } else {
            // Any other priority leads with phone and mirrors the branch above with the roles
            // swapped. The negative button binds phone, and the positive label binds e-mail only
            // when mode 2 is allowed and email_is_binded is 2.
            var leftText = ResUtils.string(R.string.common_unbind_phone)
            var rightText = ResUtils.string(R.string.common_bind_phone)
            var rightTextX = ""
            if (AppConfigHolder.globalConfig?.withdraw_priority_mode?.contains(2) == true && UserLiveData.getInstance().value?.email_is_binded == 2) {
                rightTextX = ResUtils.string(R.string.common_bind_email)
                leftText = ResUtils.string(R.string.common_unbind_notice)
            }
            BindDialog(
                msg = leftText,
                negative = rightText,
                positive = rightTextX,
                cancel = ResUtils.string(R.string.theme_cancel),
                negativeOnClick = {
                    it.dismiss()
                    openLogin(EnterUIType.BIND_PHONE.value())
                },
                positiveOnClick = {
                    it.dismiss()
                    openLogin(EnterUIType.BIND_EMAIL.value())
                },
                canCancel = false
            ).show(childFragmentManager, "")
        }
    }


    /**
     * The category object travels as a Parcelable under arg_live_category, with no context passed
     * to navigation.
     */
    fun openLiveList(liveCategory: LiveCategory) {
        ARouter.getInstance().build("/live/live_list_activity")
            .withParcelable("arg_live_category", liveCategory)
            .navigation()
    }


    fun openAccountRecord(accountRecord: AccountRecord) {
        ARouter.getInstance().build("/main/account_record_details_activity")
            .withParcelable("arg_account_record", accountRecord)
            .navigation()
    }


    /**
     * A null record is still put under arg_third_game_record; no check is made here.
     */
    fun openThirdGameRecord(thirdGameRecord: ThirdGameRecord?) {
        ARouter.getInstance().build("/betting/third_game_details_record_activity")
            .withParcelable("arg_third_game_record", thirdGameRecord)
            .navigation()
    }


    fun openAnchorRoomManage(user: User) {
        ARouter.getInstance().build("/main/anchor_room_manage_activity")
            .withParcelable("arg_user", user)
            .navigation()
    }


    /**
     * The enum is sent as its value() int, not as the enum itself.
     */
    fun openLiveRoomManage(type: ManageTypeEnums) {
        ARouter.getInstance().build("/main/my_live_room_manage_activity")
            .withInt("arg_manage_type", type.value())
            .navigation()
    }


    /**
     * field travels as its value() string. contact is optional and defaults to null.
     */
    fun openUpdateUserInfo(field: UserFieldEnum, contact: Contact? = null) {
        ARouter.getInstance().build("/main/update_user_info_activity")
            .withString("arg_user_field", field.value())
            .withParcelable("arg_contact", contact)
            .navigation()
    }


    fun openLiveRecordDetails(liveId: String) {
        ARouter.getInstance().build("/main/live_record_details_activity")
            .withString("arg_live_id", liveId)
            .navigation()
    }


    fun openNaviMain(activityName: String, activity: Activity? = null) {
        ARouter.getInstance().build("/main/navi_main_activity")
            .withString("arg_activity_name", activityName)
            .navigation(activity)
    }


    /**
     * Takes no context and sets no flags; openRichTextWithActivity below opens the same route with
     * the activity flag rule from openTopup.
     */
    fun openRichText(title: String?, content: String?) {
        ARouter.getInstance().build("/common/rich_text_activity")
            .withString("arg_title", title)
            .withString("arg_content", content)
            .navigation()
    }


    fun openRichTextWithActivity(title: String?, content: String?, activity: Activity?) {
        ARouter.getInstance().build("/common/rich_text_activity")
            .withString("arg_title", title)
            .withString("arg_content", content)
            .withFlags(if (activity == null) Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_USER_ACTION else Intent.FLAG_ACTIVITY_NO_USER_ACTION)
            .navigation(activity)
    }


    /**
     * openCustomerService reaches this with type "csd". The url is forwarded without any check
     * here.
     */
    fun openBrowser(url: String, title: String?, type: String?) {
        ARouter.getInstance().build("/main/browser_activity")
            .withString("arg_title", title)
            .withString("arg_url", url)
            .withString("arg_type", type)
            .navigation()
    }


    /**
     * All four strings may be null and are forwarded unchanged; the launch comes from activity.
     */
    fun openWebGame(
        platform: String?,
        url: String?,
        direction: String?,
        browserType: String?,
        activity: Activity?
    ) {
        ARouter.getInstance().build("/third_game/web_game_activity")
            .withString("arg_game_platform", platform)
            .withString("arg_game_url", url)
            .withString("arg_game_direction", direction)
            .withString("arg_third_game_browser_type", browserType)
            .navigation(activity)
    }


    fun openLivePlayer(
        array: Array<LiveItem>,
        position: Int,
        categoryParams: LiveListCategoryParams,
        activity: Activity? = null
    ) {
        // The launch comes from ActivityTracker.topActivity with request code 99, so the result
        // returns to that activity. arrayListOf(*array) copies the items into the ArrayList form
        // that withParcelableArrayList takes, and position is forwarded as given.
        ARouter.getInstance().build("/live/player_activity")
            .withInt("arg_live_position", position)
            .withParcelable("arg_live_list_category_params", categoryParams)
            .withParcelableArrayList("arg_live_list", arrayListOf(*array))
            .navigation(ActivityTracker.topActivity, 99)
    }


    fun openDeviceInfo() {
        ARouter.getInstance().build("/common/device_info_activity").navigation()
    }


    fun openSetting(activity: Activity? = null) {
        ARouter.getInstance().build("/main/setting_activity")
            .withFlags(if (activity == null) Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_USER_ACTION else Intent.FLAG_ACTIVITY_NO_USER_ACTION)
            .navigation(activity)
    }


    /**
     * platform is forwarded unchanged, as in openWebGame.
     */
    fun openScoreExchange(platform: String?) {
        ARouter.getInstance().build("/third_game/score_exchange_activity")
            .withString("arg_game_platform", platform)
            .navigation()
    }

    /**
     * Every H5 shortcut below ends here, passing its route string to the shared builder.
     */
    fun openH5Activity(route: String, activity: Activity? = null) {
        h5ActivityPostcard(route).navigation(activity)
    }

    fun openHelpContent(title: String?, content: String?) {
        ARouter.getInstance().build("/main/my_help_content_activity")
            .withString("arg_title", title)
            .withString("arg_content", content)
            .navigation()
    }


    /**
     * With no arguments it opens the sport_soccer target with the ROLLING match type.
     */
    fun openBettingMain(
        activityName: String = "bet_main",
        target: String = "sport_soccer",
        matchType: String = MatchTypeEnum.ROLLING.value()
    ) {
        // Opens only when globalConfig's support_game contains the SPORT value. A missing config
        // or list counts as closed and shows common_game_closed instead.
        if (AppConfigHolder.globalConfig?.support_game?.contains(BettingRecordTypeEnum.SPORT.value()) == true) {
            ARouter.getInstance().build("/betting/betting_main_activity")
                .withString("arg_activity_name", activityName)
                .withString("arg_jump_target", target)
                .withString("arg_jump_match_type", matchType)
                .navigation()
        } else {
            Toaster.show(R.string.common_game_closed)
        }
    }


    fun openCustomerService() {
        // Without a customer config the call returns silently, with no toast.
        val customer = AppConfigHolder.globalConfig?.customer ?: return
        // type 1 together with belive_type 2 selects the in-app csd screen and never reads
        // customer_url.
        if (customer.type == 1 && customer.belive_type == 2) {
            ARouter.getInstance().build("/common/csd_activity").navigation()
        } else if (customer.customer_url.isNullOrEmpty()) {
            // A null or empty url gets a toast instead of a browser.
            Toaster.show(R.string.common_not_online_cs)
        } else {
            val uri = customer.customer_url?.toUri()
            val uriBuilder: Uri.Builder
            if (uri == null) {
                return
            } else {
                // buildUpon keeps the url's existing query, so the parameters below are added
                // after it.
                uriBuilder = uri.buildUpon()
                    ?: return
            }
            // Append the user details the service asks for as query parameters
            customer.upload_args?.forEach { item ->
                when (item.content) {
                    "avatar" -> uriBuilder.appendQueryParameter(
                        item.field,
                        "${AppConfigHolder.domainConfig.getPublicUrl()}/${UserLiveData.getInstance().value?.avatar}"
                    )

                    "nickname" -> uriBuilder.appendQueryParameter(
                        item.field,
                        UserLiveData.getInstance().value?.nickname
                    )

                    "phone" -> uriBuilder.appendQueryParameter(
                        item.field,
                        UserLiveData.getInstance().value?.username
                    )

                    "show_id" -> uriBuilder.appendQueryParameter(
                        item.field,
                        UserLiveData.getInstance().value?.show_id
                    )

                    "email" -> uriBuilder.appendQueryParameter(
                        item.field,
                        UserLiveData.getInstance().value?.email
                    )

                    "level" -> uriBuilder.appendQueryParameter(
                        item.field,
                        UserLiveData.getInstance().value?.vip
                    )

                    "vip" -> uriBuilder.appendQueryParameter(
                        item.field,
                        UserLiveData.getInstance().value?.vip_name
                    )

                    "device" -> uriBuilder.appendQueryParameter(
                        item.field,
                        BuildHelper.getMode()
                    )
                }
            }
            // Example: upload_args [{field "n", content "nickname"}, {field "d", content
            // "device"}] on a url with no query yields ?n=<nickname>&d=<BuildHelper.getMode()>.
            // Entries whose content matches no case add nothing, and parameter order follows
            // upload_args. Note that "phone" sends username, "level" sends vip, "vip" sends
            // vip_name, and "avatar" joins the public url and the avatar with a slash.
            openBrowser(
                uriBuilder.build().toString(),
                ResUtils.string(R.string.common_online_cs),
                "csd"
            )
        }
    }


    fun openEditInfo(activity: Activity?) {
        ARouter.getInstance().build("/main/edit_info_activity").navigation(activity)
    }


    fun openDialogueMessage(title: String, showId: String) {
        ARouter.getInstance().build("/main/dialogue_message_activity")
            .withString("arg_title", title)
            .withString("arg_show_id", showId)
            .navigation()
    }


    fun openThirdGameListRecord(platform: String?, title: String?, date: String?) {
        ARouter.getInstance().build("/betting/third_game_list_record_activity")
            .withString("arg_game_platform", platform)
            .withString("arg_title", title)
            .withString("arg_date", date)
            .navigation()
    }


    fun openLanguageSelect() {
        ARouter.getInstance().build("/main/language_select_activity").navigation()
    }


    fun openAnchorLabel(activity: Activity?) {
        ARouter.getInstance().build("/main/anchor_label_activity").navigation(activity)
    }


    /**
     * Opens from ActivityTracker.topActivity, so no caller context is needed; code defaults to the
     * string "0".
     */
    fun openAccountException(content: String, code: String = "0") {
        ARouter.getInstance().build("/main/account_exception_activity")
            .withString("arg_content", content)
            .withString("arg_code", code)
            .navigation(ActivityTracker.topActivity)
    }

    fun openGuard() {
        openH5Activity("personCenter/guard")
    }

    /**
     * Goes to the withdraw screen without any of the checks or binding dialogs in openWithdraw.
     */
    fun openWithdrawDirect(activity: Activity?) {
        ARouter.getInstance().build("/topup/withdraw_activity").navigation(activity)
    }

    fun openFollow() {
        openH5Activity("personCenter/follow")
    }

    fun openBackpack(activity: Activity? = null) {
        ARouter.getInstance().build("/active/my_backpack_activity").navigation(activity)
    }

    fun openHelpList() {
        openH5Activity("personCenter/helpList")
    }

    fun openAchieved(activity: Activity? = null) {
        ARouter.getInstance().build("/active/achieve_my_achieved").navigation(activity)
    }

    fun openMessage() {
        ARouter.getInstance().build("/main/message_activity").navigation()
    }

    fun openBettingReverse(activity: Activity? = null) {
        // The same gate as openBettingMain, but for the REVERSE game type; a closed game shows the
        // same toast.
        if (AppConfigHolder.globalConfig?.support_game?.contains(BettingRecordTypeEnum.REVERSE.value()) == true) {
            ARouter.getInstance().build("/betting/betting_reverse_activity").navigation(activity)
        } else {
            Toaster.show(R.string.common_game_closed)
        }
    }

    fun openMyLevel() {
        openH5Activity("personCenter/mylevel")
    }

    fun openAccRecord() {
        openH5Activity("personCenter/accRecord")
    }

    fun openInviteStatistics() {
        ARouter.getInstance().build("/main/invite_statistics_activity").navigation()
    }

    fun openRoomManage() {
        openH5Activity("personCenter/roomMag")
    }

    fun openInviteSearch() {
        ARouter.getInstance().build("/main/invite_search_activity").navigation()
    }

    fun openChangePwd() {
        ARouter.getInstance().build("/main/change_pwd_activity").navigation()
    }

    fun openAnchorSpace() {
        ARouter.getInstance().build("/main/anchor_space_activity").navigation()
    }

    fun openAnnouncementList() {
        ARouter.getInstance().build("/main/announcement_list_activity").navigation()
    }

    fun openSystemMessage() {
        ARouter.getInstance().build("/live/system_message_Activity").navigation()
    }

    /**
     * Opens from ActivityTracker.topActivity, like openAccountException, so it needs no caller
     * context.
     */
    fun openSysMaintenance() {
        ARouter.getInstance().build("/main/sys_maintenance_activity")
            .navigation(ActivityTracker.topActivity)
    }

    fun openRankList() {
        openH5Activity("rankList")
    }

    fun openBettingHelp() {
        ARouter.getInstance().build("/betting/betting_help_activity").navigation()
    }

    /**
     * The H5 route comes from AppJumpEnum.CHANG_LONG.value() rather than from a literal path.
     */
    fun openChangLong() {
        openH5Activity(AppJumpEnum.CHANG_LONG.value())
    }

    fun openAddBankCard() {
        ARouter.getInstance().build("/topup/add_bank_card_activity").navigation()
    }

    fun openJihuadan() {
        openH5Activity("jihuadan")
    }

    fun openBankCardList() {
        ARouter.getInstance().build("/topup/bank_card_list_activity").navigation()
    }
}
