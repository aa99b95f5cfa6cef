/*
 * Tracks whether the whole process is in the foreground through the process lifecycle, rather than
 * through any single activity.
 */
package com.selreria.common.app

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
object AppForegroundMonitor : DefaultLifecycleObserver {
    /**
     * Stays false until register is called and the process starts.
     */
    var isForeground = false
        private set

    fun register() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun onStart(owner: LifecycleOwner) {
        isForeground = true
    }

    override fun onStop(owner: LifecycleOwner) {
        isForeground = false
    }
}
