package com.selreria.common.app

import android.app.Application
import android.content.Context
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
object AppContext {
    lateinit var application: Application

    private var langContext: Context? = null

    /** The application wrapped in the app language; the application itself until that is set. */
    var context: Context
        get() = langContext ?: application
        set(value) {
            langContext = value
        }
}
