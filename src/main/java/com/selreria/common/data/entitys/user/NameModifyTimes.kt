package com.selreria.common.data.entitys.user

import com.alberio.muf.plugin.ModuleAnnotation

/*
* 昵称修改次数
* */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class NameModifyTimes(var nickname_nums: Int? = null)
