/*
 * Shows one global gift announcement at a time: showGift fills a marquee text and a watch button,
 * then runs an animation whose start and end callbacks switch the view's visibility, the button's
 * clickability and the idle LiveData. idle works as a busy flag. showGift drops any message while
 * it is false, and it returns to true only when the animation ends. bindLifecycle gives the
 * marquee scroll its lifecycle owner and stops the animation when that owner is destroyed, so it
 * belongs before the first showGift.
 */
package com.selreria.lib_live.ui.component.gift

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.ws.GiftMessage
import com.selreria.common.utils.ResUtils
import com.selreria.lib_live.R
import com.selreria.lib_live.ui.widget.DurationMarqueeTextView
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class GlobalMessageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var lifecycleOwner: LifecycleOwner? = null

    private var msgView: DurationMarqueeTextView? = null
    private var watchIcon: ImageView? = null

    /**
     * true means no announcement is running; showGift reads it to reject overlapping calls.
     */
    var idle = MutableLiveData<Boolean>(true)

    init {
        // The layout is inflated with attachToRoot false and then added by hand, so its root
        // becomes this FrameLayout's only child.
        LayoutInflater.from(context).inflate(
            R.layout.lib_live_layout_global_msg_view,
            this, false
        ).also { root ->
            msgView = root.findViewById(R.id.tvGlobalMsg)
            watchIcon = root.findViewById(R.id.ivWatch)
            addView(root)
        }
    }

    /**
     * A fresh Animation and listener are built for every announcement; fillAfter keeps the last
     * frame applied after the animation ends.
     */
    private fun getAnim(): Animation {
        return AnimationUtils.loadAnimation(context,R.anim.lib_live_global_msg_anim).apply {
            fillAfter = true
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation) {
                }

                override fun onAnimationEnd(animation: Animation) {
                    // Hides the view and makes the watch button unclickable so a finished
                    // announcement cannot be tapped, then frees the view for the next showGift.
                    visibility = INVISIBLE
                    watchIcon?.isClickable = false
                    idle.value = true
                }

                override fun onAnimationStart(animation: Animation) {
                    // The lifecycle owner passed here is null until bindLifecycle has run.
                    msgView?.startScroll(3500,1000,lifecycleOwner)

                    visibility = VISIBLE
                    watchIcon?.isClickable = true

                    idle.value = false
                }

            })
        }
    }

    fun bindLifecycle(lifecycleOwner: LifecycleOwner): GlobalMessageView = apply {
        this.lifecycleOwner = lifecycleOwner
        lifecycleOwner.lifecycle.addObserver(object :LifecycleObserver{
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy(){
                // Stops whatever animation the view is running once the owner is destroyed.
                animation?.cancel()
                clearAnimation()
            }
        })
    }

    fun showGift(content: GiftMessage.GiftContent,onWatch:(LiveItem)->Unit){
        synchronized(this){
            // The flag is set false right after this check, before the animation start callback,
            // so a second call that arrives in between is also rejected.
            if(idle.value == false){
                return
            }

            idle.value = false

            msgView?.text = ResUtils.string(
                    R.string.lib_live_global_gift_msg,
                    content.nickname,
                    content.anchor_nickname,
                    content.gift?.name,
            )

            // The click handler is replaced for each message and builds a LiveItem from only the
            // anchor nickname and live id of this content.
            watchIcon?.clickWithTrigger {
                val liveItem = LiveItem().apply {
                    nickname = content.anchor_nickname
                    live_id = content.live_id
                }
                onWatch(liveItem)
            }

            startAnimation(getAnim())
        }
    }

}
