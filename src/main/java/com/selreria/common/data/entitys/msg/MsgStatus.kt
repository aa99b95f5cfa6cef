/*
 * Holds a have_unread count that stays null until it is set.
 */
package com.selreria.common.data.entitys.msg

/**
 * 消息状态
 */
class MsgStatus {
    var have_unread :Int? = null
}
