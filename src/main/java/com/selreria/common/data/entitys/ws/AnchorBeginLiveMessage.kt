/*
 * Binds BaseWSMessage to a LiveBegin payload, adding no members.
 */
package com.selreria.common.data.entitys.ws

import com.selreria.common.data.entitys.live.LiveBegin

class AnchorBeginLiveMessage : BaseWSMessage<LiveBegin>()
