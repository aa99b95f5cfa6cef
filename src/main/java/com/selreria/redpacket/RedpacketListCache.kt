/*
 * Holds one process-wide red packet list, where null means nothing is cached.
 */
package com.selreria.redpacket

import com.selreria.redpacket.bean.net.RedpacketListBean

object RedpacketListCache {
    var cachedList: MutableList<RedpacketListBean>? = null
}
