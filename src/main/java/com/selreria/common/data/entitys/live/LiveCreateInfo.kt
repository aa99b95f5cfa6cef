/*
 * Holds the data for a newly created live room and splits it into three view objects: base info,
 * window info and extra info. Most fields have private setters, so code outside this class can
 * read them but not assign them.
 */
package com.selreria.common.data.entitys.live

import com.selreria.common.data.entitys.anchorwish.AnchorWishListItem
import com.selreria.common.data.entitys.toy.ToyRemoteGame
import com.selreria.common.data.entitys.user.Anchor
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class LiveCreateInfo {
    /**
     * Fixed at "0.0" with no setter, so liveEnterExtraInfo always passes this value on.
     */
    val income = "0.0"
    var live_id: String? = null
        private set
    var anchor: Anchor? = null
        private set
    var greet: String? = null
        private set
    var live: LiveShareInfos? = null
    var business_card: LiveBusinessCard? = null
    var wish: List<AnchorWishListItem>? = null
        private set
    var remote_game: ToyRemoteGame? = null
        private set
    var relation: Relation? = null
        private set
    var share: LiveShare? = null
    var url: String? = null
        private set
    var live_web_url: String? = null
        private set
    var pull_url: String? = null
        private set
    var isPush: Boolean? = null
    var watermark: String? = null
        private set
    /**
     * Fixed at "0", like income, and copied by liveEnterExtraInfo.
     */
    val guard_num = "0"

    /**
     * Before handing the live object over, this writes live_id into its id. The returned info and
     * this instance therefore share the same changed object. If live is null, the apply block does
     * nothing and null is passed.
     */
    fun liveEnterBaseInfo(): LiveEnterBaseInfo {
        return LiveEnterBaseInfo(
            anchor = anchor, live =
            live.apply { this?.id = live_id }, greet = greet)
    }

    fun liveEnterWindowInfo(): LiveEnterWindowInfo {
        return LiveEnterWindowInfo().apply {
            // is_remote comes from live, so it is null whenever live is null.
            is_remote = live?.is_remote
            // The qualified this is required because the receiver has properties with the same
            // names. A bare relation here would assign the target's own field to itself.
            relation = this@LiveCreateInfo.relation
            business_card = this@LiveCreateInfo.business_card
            remote_game = this@LiveCreateInfo.remote_game
            wish = this@LiveCreateInfo.wish
        }
    }

    fun liveEnterExtraInfo(): LiveEnterExtraInfo {
        return LiveEnterExtraInfo().apply {
            // Copies the constants income and guard_num, together with the current share.
            income = this@LiveCreateInfo.income
            guard_num = this@LiveCreateInfo.guard_num
            share = this@LiveCreateInfo.share
        }
    }

}
