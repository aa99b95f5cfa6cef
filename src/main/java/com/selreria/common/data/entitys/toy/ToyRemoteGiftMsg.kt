/*
 * Fixes the generic BaseWSMessage to ToyRemoteGift, giving a concrete class whose type argument is
 * the gift.
 */
package com.selreria.common.data.entitys.toy

import com.selreria.common.data.entitys.ws.BaseWSMessage
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class ToyRemoteGiftMsg : BaseWSMessage<ToyRemoteGift>()
