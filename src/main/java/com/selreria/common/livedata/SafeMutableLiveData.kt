/*
 * Before observing with a new owner, removes every observer the previously passed owner
 * registered; that owner is held weakly so it can still be garbage-collected.
 */
package com.selreria.common.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.alberio.muf.plugin.ModuleAnnotation

import java.lang.ref.WeakReference

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
open class SafeMutableLiveData<T> : MutableLiveData<T>() {

    private var lastLifecycleOwner: WeakReference<LifecycleOwner>? = null

    /**
     * 将上一个LifecycleOwner注册的Observer 移除，再用新的Owner注册
     */
    fun safeObserve(owner: LifecycleOwner, observer: Observer<T>) {
        // Example: safeObserve(A, o1) then safeObserve(A, o2) leaves only o2. A collected owner
        // yields null, and nothing is removed.
        lastLifecycleOwner?.get()?.let {
            removeObservers(it)
        }
        lastLifecycleOwner = WeakReference(owner)
        observe(owner, observer)
    }
}
