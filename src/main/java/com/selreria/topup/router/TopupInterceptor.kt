/*
 * An ARouter interceptor registered under the name topup with priority 2. It hands each navigation
 * it is called for to LoginChecker.check, together with a fixed list that holds the single path
 * /topup/topup_activity.
 */
package com.selreria.topup.router

import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.selreria.common.interceptor.LoginChecker
import com.alberio.muf.plugin.ModuleAnnotation

@Interceptor(priority = 2, name = "topup")
@ModuleAnnotation("549b1bf71b6174d0f61913267aed2f294c403a87")
class TopupInterceptor : IInterceptor {

    private val allowedPaths = listOf("/topup/topup_activity")


    /**
     * Does nothing itself: whether the route continues, and the calls on callback, are left to
     * LoginChecker.check.
     */
    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {


        LoginChecker.check(allowedPaths, postcard, callback);


    }


    /**
     * Needs no setup, because the path list is fixed when the object is built.
     */
    override fun init(context: Context?) {
    }

}
