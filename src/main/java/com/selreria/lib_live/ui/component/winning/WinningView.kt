/*
 * Shows betting-win chat messages one row at a time, sliding each in and out with a
 * LayoutTransition. show only proceeds while no row is attached, takes one of two pre-inflated
 * rows, and showOrderInView builds its styled text with a tappable reward tag before adding it. A
 * coroutine on the bound owner's lifecycleScope removes the row after four seconds and sets idle
 * true half a second later, which a caller can observe to send the next message. bindLifecycle
 * must be called first, since without an owner the row is never removed.
 */
package com.selreria.lib_live.ui.component.winning

import android.animation.Animator
import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.selreria.betting.BettingConfigManager
import com.selreria.betting.bean.push.ChatMsgWinOrder
import com.selreria.betting.feature.live.v.RewardDialogFragment
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.ScreenUtils
import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.room.viewdelegate.ChatSpanFactory
import com.selreria.theme.ui.support.GradientTagSpan
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class WinningView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Two reusable row views; a row counts as free while it has no parent.
     */
    private val views = mutableListOf<View>()
    var idle = MutableLiveData(true)
    /**
     * At most one row is attached at a time, which hasRoom checks against childCount.
     */
    private val maxCount = 1
    private var owner: LifecycleOwner? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.BOTTOM

        repeat(2) {
            LayoutInflater.from(context).inflate(R.layout.lib_live_item_live_room_win_order_msg, this, false).let(views::add)
        }
        setupTransitions()
    }

    private fun setupTransitions() {
        // Appearing rows wait 500 ms, then animate for 1000 ms; removed rows wait 500 ms, then
        // animate for 500 ms.
        layoutTransition = LayoutTransition().apply {
            setDuration(LayoutTransition.CHANGE_APPEARING, 100)
            setDuration(LayoutTransition.CHANGE_DISAPPEARING, 200)
            setDuration(LayoutTransition.APPEARING, 1000)
            setDuration(LayoutTransition.DISAPPEARING, 500)
            setAnimator(LayoutTransition.APPEARING, getInAnim())
            setAnimator(LayoutTransition.DISAPPEARING, getOutAnim())
            setStartDelay(LayoutTransition.CHANGE_APPEARING, 0)
            setStartDelay(LayoutTransition.APPEARING, 500)
            setStartDelay(LayoutTransition.DISAPPEARING, 500)
            setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 100)
        }
        // Keeps the transition from also animating layout changes in the parent views.
        layoutTransition.setAnimateParentHierarchy(false)
    }

    private fun detachChild(view: View): View {
        // With the LayoutTransition set, removing the row plays the disappearing animation.
        removeView(view)
        return view
    }

    private fun showOrderInView(chat: ChatMsgWinOrder, view: View) {
        val content = chat.data?.msg_body
        val builder = SpannableStringBuilder()
        val title = content?.run {
            // Sports bets show play_name, a dash, the localized trend and an optional space plus
            // handicap, e.g. play_name "Total", localized trend "Over" and handicap "2.5" give
            // "Total-Over 2.5"; other bets show game_name.
            if (sport_type.isNullOrEmpty()) game_name
            else "${play_name}-${BettingConfigManager.localize(trend?:"",home_team_name,away_team_name)}${if(handicap.isNullOrEmpty())"" else " $handicap"}"
        }
        // The amount is formatted first and then given the same fixed prefix that is passed to
        // appendCoinMessage below.
        val hiddenAmount = "d$%@&2(*!~." + MoneyFormat.format(content?.amount)
        val message = ResUtils.string(R.string.lib_live_chat_msg_congratulation_betting_winning,title,hiddenAmount)
        ChatSpanFactory.appendCoinMessage(view.findViewById(R.id.tvMsg),builder,message,hiddenAmount,"d$%@&2(*!~.",R.color.theme_colorWhite)
        builder.append("  ")
        // The reward tag is separated by two spaces and is both gradient-styled and clickable
        // across its whole length.
        builder.append(SpannableString(ResUtils.string(R.string.lib_live_reward_anchor)).apply {
            setSpan(GradientTagSpan(), 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    (context as? AppCompatActivity)?.let {
                        // Opens the reward dialog only when the view's context is an
                        // AppCompatActivity; the third argument is chosen by whether sport_type is
                        // empty.
                        RewardDialogFragment(
                            content?.order_id ?: "",
                            chat.data?.group_id ?: "",
                            if (content?.sport_type.isNullOrEmpty()) "2" else "1",
                            content?.date
                        ).show(it.supportFragmentManager, "")
                    }

                }
            }, 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        })
        ChatSpanFactory.highlight(builder,title)

        view.findViewById<TextView>(R.id.tvMsg).setText(builder)
        // ClickableSpan only receives taps when LinkMovementMethod is set on the TextView.
        view.findViewById<TextView>(R.id.tvMsg).movementMethod = LinkMovementMethod.getInstance()
        view.findViewById<TextView>(R.id.tvMsg).setHintTextColor(Color.TRANSPARENT)
        addView(view)
        // Right after addView childCount is 1, so hasRoom is false and idle becomes false.
        idle.postValue(hasRoom())
        // Remove the message after it has been shown for a while
        owner?.lifecycleScope?.launch(Dispatchers.Main) {
            // The row stays four seconds; the extra 500 ms matches the disappearing start delay
            // before idle turns true again.
            delay(4 * 1000L)
            detachChild(view)
            delay(500L)
            idle.postValue(true)
        }
    }

    /**
     * With maxCount 1 this is true only when no row is attached.
     */
    private fun hasRoom() = maxCount > childCount

    /**
     * LayoutTransition runs a clone of this animator on each appearing row, moving it from one
     * screen width to the right into place while fading it in.
     */
    private fun getInAnim(): Animator {
        val holderX: PropertyValuesHolder = PropertyValuesHolder.ofFloat("translationX",
            ScreenUtils.getScreenWidth().toFloat(), 0f)
        val holderY: PropertyValuesHolder = PropertyValuesHolder.ofFloat("translationY", 0f,0f)
        val holderAlpha: PropertyValuesHolder = PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
        return ObjectAnimator.ofPropertyValuesHolder(this, holderY, holderAlpha,holderX)
    }

    /**
     * Mirror of the appearing animation: the row moves one screen width to the left while fading
     * out.
     */
    private fun getOutAnim(): Animator {
        val holderY: PropertyValuesHolder = PropertyValuesHolder.ofFloat("translationY", 0f,0f)
        val holderX: PropertyValuesHolder = PropertyValuesHolder.ofFloat("translationX", 0f, -ScreenUtils.getScreenWidth().toFloat())
        val holderAlpha: PropertyValuesHolder = PropertyValuesHolder.ofFloat("alpha", 1f, 0f)
        return ObjectAnimator.ofPropertyValuesHolder(this, holderY,holderAlpha,holderX)
    }

    fun bindLifecycle(owner: LifecycleOwner): WinningView {
        this.owner = owner
        return this
    }

    fun show(chat: ChatMsgWinOrder) {
        // Messages arriving while a row is shown are dropped, not queued.
        if (!hasRoom()) return
        views.find { it.parent == null }.also {
            // If both rows have a parent, views[1] is removed and reused.
            if (it == null) showOrderInView(chat, detachChild(views[1]))
            else showOrderInView(chat,it)
        }
    }
}
