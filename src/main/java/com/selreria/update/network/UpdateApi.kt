package com.selreria.update.network

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 文件描述: 网络API
 **/
@ModuleAnnotation("2b22057b9508b52260fd13f46a72d387c3728f6d")
interface UpdateApi {

}
