/*
 * Binds BaseWSMessage to a LivePullUrl payload, adding no members.
 */
package com.selreria.common.data.entitys.ws

import com.selreria.common.data.entitys.live.LivePullUrl

class LiveChangePull : BaseWSMessage<LivePullUrl>()
