package com.selreria.betting

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper, with its clock moving 50 ms a turn, until [done] holds. */
internal fun waitFor(done: () -> Boolean) {
    repeat(600) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (done()) return
        Thread.sleep(50)
    }
    throw AssertionError("timed out")
}

/** Taps [view] after the app's wall-clock double-tap guards (300 ms global, 500 ms a view) have passed. */
internal fun tap(view: View) {
    Thread.sleep(600)
    view.performClick()
}

internal fun row(list: RecyclerView?, position: Int) = list?.findViewHolderForAdapterPosition(position)?.itemView
