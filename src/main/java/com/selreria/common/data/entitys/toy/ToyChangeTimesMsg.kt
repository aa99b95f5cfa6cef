package com.selreria.common.data.entitys.toy

import com.selreria.common.data.entitys.ws.BaseWSMessage
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * @description: 跳蛋返回信息
 */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class ToyChangeTimesMsg: BaseWSMessage<ToyChangeTimes>()
