/*
 * Fixes BaseWSMessage's type parameter to RedpacketListBean as a named class.
 */
package com.selreria.redpacket.feature

import com.selreria.common.data.entitys.ws.BaseWSMessage
import com.selreria.redpacket.bean.net.RedpacketListBean

class RedpacketWSMessage : BaseWSMessage<RedpacketListBean>()
