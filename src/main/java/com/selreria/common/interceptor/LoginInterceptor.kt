/*
 * Registers with ARouter as the interceptor named login, at priority 1. It passes each navigation
 * to LoginChecker together with its fixed list of routes that need a logged-in user.
 */
package com.selreria.common.interceptor

import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.alberio.muf.plugin.ModuleAnnotation
import com.alibaba.android.arouter.facade.annotation.Interceptor

/**
 * 登录拦截器
 */
@Interceptor(priority = 1, name = "login")
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class LoginInterceptor : IInterceptor {

    /**
     * Entries must match the target route path exactly; adding a path here is enough to require
     * login for that route.
     */
    private val loginPaths = listOf(
        "/main/announcement_list_activity",
        "/live/player_activity",
        "/main/rank_activity",
        "/live/live_list_activity"
    )

    override fun init(context: Context?) {
    }

    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        LoginChecker.check(loginPaths, postcard, callback)
    }
}
