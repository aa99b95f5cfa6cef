/*
 * Vibrates for one second, then shows the gift-given success toast.
 */
package com.selreria.lib_live.feature.live.room.v

import android.os.Build
import android.os.VibrationEffect
import com.selreria.common.utils.Toaster
import com.selreria.lib_live.R
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation(value = "e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class VibrateAction(
    private val fragment: BaseLiveRoomInfoFragment,
) {
    fun vibrateAndNotify() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and later a one-shot effect with amplitude 10 on the 1–255 scale is used;
            // older versions use the deprecated millisecond call. With a null vibrator the toast
            // still shows.
            fragment.mVibrator?.vibrate(
                VibrationEffect.createOneShot(
                    1000L, 10,
                )
            )
        } else {
            @Suppress("DEPRECATION") fragment.mVibrator?.vibrate(1000)
        }
        Toaster.show(R.string.lib_live_giving_success)
    }
}
