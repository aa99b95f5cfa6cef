/*
 * Binds BaseWSMessage to a LiveRoomType payload, adding no members.
 */
package com.selreria.common.data.entitys.ws

import com.selreria.common.data.entitys.live.LiveRoomType

class ChangeRoomTypeWSMessage : BaseWSMessage<LiveRoomType>()
