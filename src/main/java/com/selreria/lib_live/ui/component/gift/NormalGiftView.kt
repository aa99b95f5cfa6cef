/*
 * Stacks up to two gift notification rows vertically, taken from a pool of three inflated row
 * views. showGift picks a detached row, stores the gift content on it and calls bindGift. bindGift
 * fills the row, adds one to its count, attaches it, pulses the count and starts a coroutine that
 * removes the row after 4.5 seconds. A later bind of the same row cancels that coroutine and
 * starts it again. refreshMatchingGift re-binds a row that already holds the same show_id and gift
 * id, so repeated gifts raise its counter instead of taking another row. The removal coroutine
 * runs in the lifecycleScope that bindLifecycle provides.
 */
package com.selreria.lib_live.ui.component.gift

import android.animation.Animator
import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.entitys.gift.GiftUiWrap
import com.selreria.common.data.entitys.ws.GiftMessage
import com.selreria.common.utils.ResUtils
import com.selreria.lib_live.R
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 礼物
 */
@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class NormalGiftView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var lifecycleOwner: LifecycleOwner? = null
    /**
     * Set from hasFreeSlot after each bind, and set true again 500 ms after a row is removed.
     */
    var idle = MutableLiveData<Boolean>(true)

    /**
     * Each wrap carries a row view, the gift content shown in it, its pending removal job and the
     * count that bindGift shows.
     */
    private val wraps = mutableListOf<GiftUiWrap>()

    init {
        orientation = VERTICAL
        gravity = Gravity.BOTTOM
        // The three rows are inflated but not added; they join the layout only through attachView.
        repeat(3){
            val item = LayoutInflater.from(context).inflate(
                R.layout.lib_live_item_gift_msg,
                this, false)
            wraps.add(GiftUiWrap(item, null, null))
        }
        setupTransition()
    }

    /**
     * Appearing rows fade in while sliding from the left, and leaving rows fade out while sliding
     * left. Neighbouring rows shift over 100 ms when a row appears, and over 200 ms after a 50 ms
     * delay when one leaves.
     */
    private fun setupTransition() {
        val transition = LayoutTransition().apply {
            // 设置所有动画的持续时间
            setDuration(LayoutTransition.CHANGE_APPEARING, 100)
            setDuration(LayoutTransition.CHANGE_DISAPPEARING, 200)
            setDuration(LayoutTransition.APPEARING, 200)
            setDuration(LayoutTransition.DISAPPEARING, 100)

            // 添加自定义动画
            setAnimator(LayoutTransition.APPEARING, getInAnim())
            setAnimator(LayoutTransition.DISAPPEARING, getOutAnim())

            // 设置动画延迟
            setStartDelay(LayoutTransition.CHANGE_APPEARING, 0)    // 无延迟
            setStartDelay(LayoutTransition.APPEARING, 0)   // 无延迟
            setStartDelay(LayoutTransition.DISAPPEARING, 0) // 无延迟
            setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 50) // 轻微延迟
        }
        layoutTransition = transition
        // Keeps the transition from animating ancestor layouts when this layout changes size.
        layoutTransition.setAnimateParentHierarchy(false)
    }

    private fun pulseView(view: View) {
        // Scales the view up to three times its size and back within 500 ms.
        val scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 3f, 1.0f)
        val scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 3f, 1.0f)

        val animator = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY).apply {
            duration = 500
        }
        animator.start()
    }

    private fun bindGift(holder: GiftUiWrap) {
        synchronized(this) {
            val content = holder.giftContent
            val gift = content?.gift
            if (content != null && gift != null) {

               // Cancelling the pending removal keeps a row on screen for as long as updates for
               // it keep arriving.
               holder.job?.cancel()

               ImageLoader.loadImageWithPlaceholder(
                   content.avatar,
                   holder.view.findViewById(R.id.ivAvatar)
               )

               ImageLoader.loadImage(gift.icon_uri,holder.view.findViewById(R.id.ivGift))
               holder.view.findViewById<TextView>(R.id.tvName).text = content.nickname
               holder.view.findViewById<TextView>(R.id.tvDetails).text = ResUtils.string(
                   R.string.lib_live_send_gift_name, gift.name
               )
               // The removal timer resets count to 0, so the next bind shows 1, and each later
               // refresh within 4.5 s of the previous one adds one more, e.g. 1, 2, 3.
               holder.count += 1
               holder.view.findViewById<TextView>(R.id.tvGiftCount).text =
                   "${holder.count} "

               attachView(holder.view)

               // Checked after attaching, so it turns false as soon as the second row is shown.
               idle.value = hasFreeSlot()

               val giftCountView = holder.view.findViewById<TextView>(R.id.tvGiftCount)
               pulseView(giftCountView)
               // With no lifecycle owner bound, job stays null and no removal is scheduled.
               holder.job = lifecycleOwner?.lifecycleScope?.launch(Dispatchers.Main) {
                   // 4.5秒无礼物消息更新，开始移除本条ui
                   delay(4500)
                   holder.count = 0
                   removeChildView(holder.view)

                   // idle returns to true only 500 ms after the removal, once the disappearing
                   // transition has had time to run.
                   delay(500)
                   idle.postValue(true)
               }
            } else {
                // When the content or its gift is missing, nothing is shown and the view reports
                // idle.
                idle.value = true
            }
        }
    }


    private fun attachView(view: View) {
        if(view.parent == null){
            addView(view)
        }
    }

    private fun hasFreeSlot(): Boolean {
        // At most two rows are visible, even though three are pooled.
        return childCount < 2
    }

    private fun removeChildView(view: View): View {
      removeView(view)
      return view
    }

    /**
     * Both animators target this layout; LayoutTransition clones them and retargets each clone to
     * the child being added or removed, and translationY 0 to 0 leaves vertical position
     * unchanged.
     */
    private fun getInAnim(): Animator =
        ObjectAnimator.ofPropertyValuesHolder(
            this,
            PropertyValuesHolder.ofFloat("translationY", 0f, 0f),
            PropertyValuesHolder.ofFloat("alpha", 0f, 1f),
            PropertyValuesHolder.ofFloat("translationX", -100f, 0f)
        )

    private fun getOutAnim() = ObjectAnimator.ofPropertyValuesHolder(
        this,
        PropertyValuesHolder.ofFloat("translationY", 0f, 0f),
        PropertyValuesHolder.ofFloat("alpha", 1f, 0f),
        PropertyValuesHolder.ofFloat("translationX", 0f, -100f)

    )

    fun bindLifecycle(lifecycleOwner: LifecycleOwner): NormalGiftView = apply {
        this.lifecycleOwner = lifecycleOwner
    }

    /**
     * Returns without showing anything when two rows are already visible, so the gift is dropped.
     */
    fun showGift(gift: GiftMessage.GiftContent) {
        if(!hasFreeSlot()){
            return
        }

        val holder = wraps.firstOrNull { it.view.parent == null } ?: run {
            wraps[1].also {
                holder->
                removeChildView(holder.view)
            }
        }
        // Storing the content before binding lets refreshMatchingGift find this row later by
        // show_id and gift id.
        holder.giftContent = gift
       bindGift(holder)
    }

    /**
     * Returns true when a row matched and was re-bound. The row must be on screen, or detached
     * while a slot is free, e.g. a row removed 2 s ago for the same gift is reattached with its
     * count starting again at 1. The row keeps its stored content, and only its count and timer
     * change.
     */
    fun refreshMatchingGift(giftContent: GiftMessage.GiftContent): Boolean {
        val wrap = wraps.firstOrNull { it.giftContent?.show_id == giftContent.show_id &&
                it.giftContent?.gift?.id == giftContent.gift?.id &&
                (it.view.parent != null || hasFreeSlot()) }

        wrap?.let {
            bindGift(it)
        }
        return wrap != null
    }

    /**
     * Clears view animations on this layout and on every pooled row, attached or not, when the
     * view leaves the window.
     */
    override fun onDetachedFromWindow() {
        clearAnimation()
        wraps.forEach { wrap -> wrap.view.clearAnimation()  }
        super.onDetachedFromWindow()
    }

}
