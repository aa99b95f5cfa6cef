/*
 * Lets an observer receive values even while its LifecycleOwner is stopped or paused. The observer
 * is added with observeForever and detached only once the owner reaches DESTROYED, through a
 * lifecycle observer that checks the owner's state on every event.
 */
package com.selreria.common.livedata

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * <pre>
 *     desc   :该类中延长了Observer的生命周期
 * </pre>
 */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class EnhanceMutableLiveData<T> : MutableLiveData<T>() {


    fun observeLongerLifecycle(owner: LifecycleOwner, observer: Observer<in T>) {

        //已经销毁的不再观察
        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
            // An owner that is already destroyed sends no later events, so an observer added
            // forever here would never be removed.
            return
        }

        observeForever(observer)
        owner.lifecycle.addObserver(LifecycleBoundObserver(owner, observer))
    }


    @ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
    inner class LifecycleBoundObserver
        (private val mOwner: LifecycleOwner, private val mObserver: Observer<in T>) : LifecycleEventObserver {

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            val currentState = mOwner.lifecycle.currentState
            if (currentState == Lifecycle.State.DESTROYED) {
                this@EnhanceMutableLiveData.removeObserver(mObserver)
            }

        }

    }
}
