/*
 * Binds BaseWSMessage to a LiveClose payload, adding no members.
 */
package com.selreria.common.data.entitys.ws

import com.selreria.common.data.entitys.live.LiveClose

class LiveCloseMessage : BaseWSMessage<LiveClose>()
