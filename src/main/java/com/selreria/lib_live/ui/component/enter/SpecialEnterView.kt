/*
 * Shows one special entrance banner at a time for a chat message, sliding it in from the right and
 * out to the left. Two item views are inflated up front and reused: showChat picks a free one, and
 * bindChat fills in the animation, nickname, text and images, adds the view and sets idle to
 * false. A coroutine on the attached owner's lifecycleScope removes the view after 3500 ms and
 * sets idle back to true 500 ms later, which lets a queue feeding this view play its next message.
 */
package com.selreria.lib_live.ui.component.enter

import android.animation.Animator
import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.cache.ImageLoader
import com.selreria.common.cache.SvgaPreloader
import com.selreria.common.data.entitys.ws.ChatMessage
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.ScreenUtils
import com.selreria.lib_live.R
import com.selreria.theme.ui.widgets.MarqueeTextView
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 特殊进场消息
 */
@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class SpecialEnterView : LinearLayout {

    private var lifecycleOwner: LifecycleOwner? = null

    private val views = mutableListOf<View>()
    /**
     * Equals 1. The constructor inflates indices 0..1, which gives two reusable item views, while
     * hasRoom requires childCount < 1, so only one item is attached at a time.
     */
    private val maxChildren = 2 - 1
    /**
     * True while no item is attached. It is written with postValue, so a main-thread read of value
     * sees the change only after the posted update has run.
     */
    var idle = MutableLiveData<Boolean>(true)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
            : super(context, attrs, defStyle) {
        orientation = VERTICAL
        gravity = Gravity.BOTTOM
        clipChildren = false
        isClickable = false
        (0..maxChildren).forEach {
            views += LayoutInflater.from(context).inflate(
                R.layout.lib_live_item_live_room_special_enter_msg,
                this,
                false
            )
        }
        configureTransition()
    }

    private fun detachView(view: View): View {
        removeView(view)
        return view
    }

    private fun configureTransition() {
        val transition = LayoutTransition()
        transition.setDuration(LayoutTransition.CHANGE_APPEARING, 100)
        transition.setDuration(LayoutTransition.CHANGE_DISAPPEARING, 200)
        transition.setDuration(LayoutTransition.APPEARING, 500)
        transition.setDuration(LayoutTransition.DISAPPEARING, 500)
        transition.setAnimator(LayoutTransition.APPEARING, getInAnim())
        transition.setAnimator(LayoutTransition.DISAPPEARING, getOutAnim())
        transition.setStartDelay(LayoutTransition.CHANGE_APPEARING, 0)
        // Appearing waits 500 ms and then runs for 500 ms, so a new item is fully in place about
        // 1000 ms after addView; disappearing follows the same timing after removal.
        transition.setStartDelay(LayoutTransition.APPEARING, 500)
        transition.setStartDelay(LayoutTransition.DISAPPEARING, 500)
        transition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 100)
        layoutTransition = transition
        layoutTransition.setAnimateParentHierarchy(false)
    }

    private fun bindChat(chat: ChatMessage.Chat, view: View) {
        // 守护优先进场
        if (chat.priority_guard == 1 && chat.isGuard()) {
            findGuardAnimation(chat.guard) { guard ->
                SvgaPreloader.loadSvga(guard?.img, view.findViewById(R.id.ivAnim))
            }
        } else {
            // 特效
            val img = chat.enter_animation?.img
            if (!img.isNullOrBlank()) {
                SvgaPreloader.loadSvga(img, view.findViewById(R.id.ivAnim))
            } else if (chat.isGuard()) {
                findGuardAnimation(chat.guard) { guard ->
                    SvgaPreloader.loadSvga(guard?.img, view.findViewById(R.id.ivAnim))
                }
            } else {
                AppConfigHolder.liveConfig?.enter_animation?.img?.let {
                    if (it.isNotBlank()) {
                        SvgaPreloader.loadSvga(it, view.findViewById(R.id.ivAnim))
                    }
                }
            }
        }

        view.findViewById<TextView>(R.id.tvNickname).text =
            if (AppConfigHolder.isSpecialUser()) chat.nickname else ""

        // Special users see the nickname in its own field, and everyone else gets it inside the
        // entrance sentence; exactly one of the two receives it.
        val name = if (!AppConfigHolder.isSpecialUser()) chat.nickname else ""
        view.findViewById<MarqueeTextView>(R.id.tvMsg).postDelayed({
            bindEnterText(view, chat, name)
        }, 200)

        ImageLoader.loadImage(chat.avatar_border, view.findViewById(R.id.ivAvatarBorder))
        ImageLoader.loadUserBadge(chat.type, chat.vip, view.findViewById(R.id.ivLevel))
        ImageLoader.loadGuardIcon(chat.guard, view.findViewById(R.id.ivGuard))
        ImageLoader.loadImageWithPlaceholder(chat.avatar, view.findViewById(R.id.ivAvatar))


        addView(view)
        // After addView, childCount is 1, so hasRoom() is false and idle is posted as false.
        idle.postValue(hasRoom())
        // The timed removal runs only if withLifecycleOwner was called, and the job is cancelled
        // with the owner's lifecycle. Example: the view is added at 0 ms, removed at 3500 ms, and
        // idle becomes true at 4000 ms.
        lifecycleOwner?.lifecycleScope?.launch(Dispatchers.Main) {
            delay(3500)
            detachView(view)
            delay(500)
            idle.postValue(true)
        }
    }

    private fun findGuardAnimation(guard: String?, onAnimation: (ChatMessage.EnterAnimation?) -> Unit) {
        // With a null or blank guard id the callback never runs. Every config entry whose id
        // matches calls it, possibly with a null animation.
        if (guard.isNullOrBlank()) return
        AppConfigHolder.globalConfig?.guard?.forEach {
            if (guard == it?.id) {
                onAnimation(it?.guard_animation)
            }
        }
    }

    private fun hasRoom(): Boolean {
        return childCount < maxChildren
    }

    private fun getInAnim(): Animator {
        // These animators target this layout here, but LayoutTransition applies them to the child
        // being added or removed.
        val inX = 1.0f * ScreenUtils.getScreenWidth()
        var animator = ObjectAnimator.ofPropertyValuesHolder(
            this,
            PropertyValuesHolder.ofFloat("translationY", 0f, 0f),
            PropertyValuesHolder.ofFloat("alpha", 0f, 1f),
            PropertyValuesHolder.ofFloat("translationX", inX, 0f)
        )
        return animator
    }

    private fun getOutAnim(): Animator {
        val outX = 1.0f * -ScreenUtils.getScreenWidth()

        var animator = ObjectAnimator.ofPropertyValuesHolder(
            this,
            PropertyValuesHolder.ofFloat("translationY", 0f, 0f),
            PropertyValuesHolder.ofFloat("alpha", 1f, 0f),
            PropertyValuesHolder.ofFloat("translationX", 0f, outX)
        )
        return animator
    }

    fun withLifecycleOwner(owner: LifecycleOwner) = apply { lifecycleOwner = owner }

    fun showChat(chat: ChatMessage.Chat) {
        if (!hasRoom()) return
        // Picks a prebuilt item that has no parent; if both still have one, the second is removed
        // from this layout and reused. When there is no room the method returns early, so the
        // message is dropped rather than queued.
        val view = views.find { it.parent == null } ?: detachView(views[1])
        view.let {
            bindChat(chat, it)
        }
    }

    private companion object {
        private fun bindEnterText(view: View, chat: ChatMessage.Chat, name: String?) {
            view.findViewById<MarqueeTextView>(R.id.tvMsg)?.let {
                // The color falls back to white when enter_animation is null or gives no color.
                it.setTextColor(chat.enter_animation?.getTextColor() ?: Color.WHITE)
                // The mount wording, with the mount's name, is used only when the mount has a
                // non-blank animation_url.
                it.text = if (chat.mount?.animation_url.isNullOrBlank()) {
                    ResUtils.string(R.string.lib_live_name_enter_room, name)
                } else {
                    ResUtils.string(R.string.lib_live_mount_name_enter_room, name, chat.mount?.name)
                }
            }
        }
    }
}
