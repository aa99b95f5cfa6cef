/*
 * Routes a clicked user: an empty show_id opens system messages; otherwise it opens a dialogue
 * with show_id and the nickname, or an empty nickname when it is null.
 */
package com.selreria.main.feature.user.message

import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.data.entitys.user.User

val UserClickHandler: (User, Int) -> Unit = { user, pos ->
    if (user.show_id.isEmpty()) {
        //系统消息
        RouteNavigator.openSystemMessage()
    } else {
        //对话消息
        RouteNavigator.openDialogueMessage(user.nickname ?: "", user.show_id)
    }
}
