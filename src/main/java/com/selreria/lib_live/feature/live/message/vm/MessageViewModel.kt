/*
 * Builds paged business-card messages, with a synthetic system-message header row leading the
 * first page.
 */
package com.selreria.lib_live.feature.live.message.vm

import com.selreria.common.api.ApiService
import com.selreria.common.base.BaseRefreshViewModel
import com.selreria.common.data.entitys.user.MessageUser

/**
 *Description 消息界面数据
 */
class MessageViewModel : BaseRefreshViewModel() {

    override suspend fun getPageData(): List<Any>? {

        val newData = ArrayList<MessageUser>()
        val newMessage = ApiService.getApi().getBusinessCardList(page).apiData()
        // Only page 1 adds the header, so later pages don't repeat it; its fields stay null
        // without sys_message.
        if (page == 1) {
            val msgHead = MessageUser()
            msgHead.have_unread = newMessage.sys_message?.have_unread
            msgHead.time = newMessage.sys_message?.time
            msgHead.isSysMsg = true
            newData.add(msgHead)
        }

        // Null list and null entries are dropped.
        newData.addAll(newMessage.list.orEmpty().filterNotNull())

        return newData

    }

}
