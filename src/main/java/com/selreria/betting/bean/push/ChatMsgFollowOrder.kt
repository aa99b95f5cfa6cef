/*
 * A BaseWSMessage whose nullable content is a BettingItem with a nickname added.
 */
package com.selreria.betting.bean.push

import com.selreria.betting.bean.record.BettingItem
import com.selreria.common.data.entitys.ws.BaseWSMessage

class ChatMsgFollowOrder: BaseWSMessage<ChatMsgFollowOrder.FollowOrderContent?>() {

    class FollowOrderContent : BettingItem() {
        var nickname: String? = null
    }

}
