package com.selreria.common.app

import android.app.Application
import android.content.Context
import com.alberio.muf.plugin.ModuleAnnotation

/** The application, and its context wrapped in the app language (both set at start). */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
object AppContext {
    lateinit var application: Application

    lateinit var context: Context
}
