/*
 * Declares the UI operations a chat screen offers: adding, updating and removing messages,
 * toggling refresh and input, and showing toasts, tips, loading, error and content states, plus
 * Context, colour and string lookups.
 */
package com.selreria.cssdk.main

import android.content.Context
import com.selreria.cssdk.message.MessageEntity
import com.selreria.cssdk.message.MessageStatus

interface ChatView {
    fun addData(msg: MessageEntity?)

    fun addData(index: Int, msgList: MutableList<MessageEntity>?)

    fun addDataAndScrollEnd(msgList: MutableList<MessageEntity>?)

    fun addDataAndScrollEnd(msg: MessageEntity?)

    /**
     * Messages are addressed by cid here and in removeMsg, and both accept null.
     */
    fun updateItemState(cid: Int?, state: MessageStatus?)

    fun updateItemsState(msgList: MutableList<MessageEntity>?)

    fun removeMsg(cid: Int?)

    fun clear()

    fun finishRefresh()

    fun refreshEnable(enable: Boolean)

    fun enableInput(enable: Boolean)

    fun showToast(msg: String?)

    fun showToast(msgId: Int)

    fun showTips(tips: String?)

    fun hideTips()

    fun getContext(): Context

    fun getFAQColor(): Int

    fun getStr(resId: Int): String

    fun showLoading()

    fun showError(msg: String?)

    fun showError()

    fun showContent()
}
