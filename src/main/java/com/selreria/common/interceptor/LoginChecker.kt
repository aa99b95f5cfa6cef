/*
 * Decides whether an ARouter navigation may proceed. When no user is stored and the target path is
 * in mustLoginPaths, it opens the login screen and interrupts the navigation; otherwise the
 * navigation continues.
 */
package com.selreria.common.interceptor

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.analytics.RouteNavigator
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
object LoginChecker {
    fun check(mustLoginPaths: List<String>, postcard: Postcard?, callback: InterceptorCallback?) {
        var isNotLogin = false
        if (UserLiveData.getInstance().value == null) {
            // 没有登录的情况
            for (path in mustLoginPaths) {
                // Paths are compared by exact equality, so a null postcard or path never matches
                // and is let through.
                if (postcard?.path == path) {
                    isNotLogin = true
                    RouteNavigator.openLogin()
                    break
                }
            }
        }
        // 如果是已经登录或者不用登录的路由，继续走；被拦下的路由要中断，否则 ARouter 等到超时
        if (!isNotLogin) callback?.onContinue(postcard) else callback?.onInterrupt(null)
    }
}
