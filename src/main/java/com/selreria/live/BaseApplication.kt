package com.selreria.live

import com.alberio.muf.plugin.ModuleAnnotation
import com.tencent.tinker.loader.app.TinkerApplication
import com.tencent.tinker.loader.shareutil.ShareConstants

/**
 * 模块: App
 * 描述: The Application the manifest names: Tinker's loader first, then BaseApplicationLike
 */
@ModuleAnnotation("APP")
class BaseApplication : TinkerApplication(
    ShareConstants.TINKER_ENABLE_ALL,
    "com.selreria.live.BaseApplicationLike",
    "com.tencent.tinker.loader.TinkerLoader",
    false
)
