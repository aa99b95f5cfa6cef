/*
 * Binds BaseWSMessage to a LivePushUrl payload, adding no members.
 */
package com.selreria.common.data.entitys.ws

import com.selreria.common.data.entitys.live.LivePushUrl

class LiveSwithLines : BaseWSMessage<LivePushUrl>()
