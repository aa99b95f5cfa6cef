/*
 * Builds the tab list for the live screen and loads the anchor index data. `load` runs once at
 * construction and can be called again. It reads the room setting and starts the list with the
 * follow, recommend and nearby tabs. It adds a competition tab only for non-special users whose
 * global config supports sport betting, then appends the server categories. The result goes to
 * `tabs` and switches the pager to content, while a failure goes to `pagerError`. `getAnchorIndex`
 * is separate and fills `invite` and, when allowed, `latestNews`.
 */
package com.selreria.main.feature.main.live

import androidx.lifecycle.MutableLiveData
import com.selreria.common.api.ApiService
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.entitys.live.LiveCategory
import com.selreria.common.data.entitys.live.RoomSetting
import com.selreria.common.data.entitys.main.Invite
import com.selreria.common.data.entitys.main.LatestNews
import com.selreria.common.data.enums.BettingRecordTypeEnum
import com.selreria.common.data.enums.LiveCategoryIdEnums
import com.selreria.common.utils.ResUtils
import com.selreria.main.R
import com.selreria.main.feature.main.MainDataSource
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class LiveViewModel : BaseViewModel() {
    private val mRepository = MainDataSource()

    /**
     * Order is fixed: the built-in tabs come first, then the categories from the room setting in
     * server order.
     */
    val tabs = MutableLiveData<List<LiveCategory>>()

    val invite: MutableLiveData<Invite> = MutableLiveData()
    val latestNews: MutableLiveData<LatestNews> = MutableLiveData()

    /**
     * Loading at construction means `tabs` already holds a value, which LiveData replays to
     * observers that attach later.
     */
    init {
        load()
    }

    /**
     * Runs without a loading indicator, and its error handler is empty, so a failed fetch leaves
     * `invite` and `latestNews` unchanged.
     */
    fun getAnchorIndex() {
        launch(block = {
            val anchor = mRepository.fetchIndexAnchor()
            invite.value = anchor.invite
            val news = LatestNews(
                anchor.str_latest_message_anchor_switch_n, anchor.str_latest_message_anchor_title,
                anchor.str_latest_message_anchor_content, anchor.latest_message_anchor
            )
            if (news.isSwitchOn() && !news.userMsg.isNullOrEmpty())
                latestNews.value = news
        }, onErrorHandler = {}, onFinally = {}, showLoading = false)
    }

    /**
     * A null `category` in the room setting is treated as an empty list, so only the built-in tabs
     * are shown.
     */
    fun load() {
        launch(block = {
            pagerLoading.value = ""
            val resp = ApiService.getApi().getRoomSetting()
            val roomSetting: RoomSetting = resp.apiData()
            val tabList = ArrayList<LiveCategory>()
            val categorys = roomSetting.category ?: listOf()

            tabList.add(
                LiveCategory(
                    LiveCategoryIdEnums.FOLLOW.value(),
                    ResUtils.string(R.string.main_follow),
                    "", ""
                )
            )
            tabList.add(
                LiveCategory(
                    LiveCategoryIdEnums.RECOMMEND.value(),
                    ResUtils.string(R.string.main_recommend),
                    "", ""
                )
            )
            tabList.add(
                LiveCategory(
                    LiveCategoryIdEnums.NEARBY.value(),
                    ResUtils.string(R.string.main_nearby),
                    "", ""
                )
            )
            if (!AppConfigHolder.isSpecialUser()) {
                // A null global config or a null `support_game` makes the check below null, and
                // `== true` turns that into false, so no competition tab is added.
                val supportGame = AppConfigHolder.globalConfig?.support_game
                if (supportGame?.contains(
                        BettingRecordTypeEnum.SPORT.value()
                    ) == true
                ) {
                    // Example: a non-special user whose config includes sport, with two server
                    // categories, gets six tabs: follow, recommend, nearby, competition, then the
                    // two categories.
                    tabList.add(
                        LiveCategory(
                            LiveCategoryIdEnums.COMPETITION.value(),
                            ResUtils.string(R.string.main_competition),
                            "", ""
                        )
                    )
                }
            }
            tabList.addAll(categorys)

            tabs.value = tabList
            pagerContent.value = true
        }, onErrorHandler = {
            pagerError.value = it
        })
    }
}
