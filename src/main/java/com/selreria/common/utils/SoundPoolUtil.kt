/*
 * Shares one SoundPool for loading and replaying a sound. The pool is built only inside the lazy
 * INSTANCE initialiser, so INSTANCE must be read before loadRes or playSound.
 */
package com.selreria.common.utils

import android.content.Context
import android.media.SoundPool
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class SoundPoolUtil {
    companion object {
        lateinit var soundPool: SoundPool

        val INSTANCE: SoundPoolUtil by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            soundPool = SoundPool.Builder().build()
            SoundPoolUtil()
        }

    }

    fun loadRes(context: Context?, resId: Int) {
        //加载Raw中的音乐资源
        soundPool.load(context, resId, 1)
    }

    fun playSound() {
        // Plays sound ID 1 once, at full volume on both channels and at normal rate.
        soundPool.play(
            1,
            1f,
            1f,
            0,
            0,
            1f
        )
    }

}
