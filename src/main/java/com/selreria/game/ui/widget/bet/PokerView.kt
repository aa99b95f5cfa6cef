/*
 * Shows one playing card as two stacked image views, a face view and a back view from the inflated
 * layout, and turns it over with a two-stage rotation. Card codes such as "H3" are mapped to
 * drawable resources through the four suit lists, and the loaded bitmap is turned 90 degrees when
 * the orientation field is 0. setCard, showBack and clear set images and visibility at once and
 * reset the back view's rotation. createFlipAnimator returns an unstarted animator that the caller
 * must start. setOrientation only changes the field, so it must come before loading or animating a
 * card.
 */
package com.selreria.game.ui.widget.bet

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.ResUtils
import com.selreria.game.R
import com.scwang.smart.refresh.layout.util.SmartUtil

/**
 * 扑克牌控件 — 正反面显示，支持翻转动画
 * 牌面标识如 "H3" = 红桃3
 */
class PokerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // hearts=♥(prefix H), spades=♠(prefix S), diamonds=♦(prefix D), clubs=♣(prefix C)
    private val hearts = arrayListOf(
        R.mipmap.game_ic_poker_h1, R.mipmap.game_ic_poker_h2, R.mipmap.game_ic_poker_h3, R.mipmap.game_ic_poker_h4,
        R.mipmap.game_ic_poker_h5, R.mipmap.game_ic_poker_h6, R.mipmap.game_ic_poker_h7, R.mipmap.game_ic_poker_h8,
        R.mipmap.game_ic_poker_h9, R.mipmap.game_ic_poker_h10, R.mipmap.game_ic_poker_h11, R.mipmap.game_ic_poker_h12,
        R.mipmap.game_ic_poker_h13
    )
    /**
     * Each suit list, like hearts above, holds ranks 1 to 13 in order, so the list index is the
     * rank minus one.
     */
    private val spades = arrayListOf(
        R.mipmap.game_ic_poker_s1, R.mipmap.game_ic_poker_s2, R.mipmap.game_ic_poker_s3, R.mipmap.game_ic_poker_s4,
        R.mipmap.game_ic_poker_s5, R.mipmap.game_ic_poker_s6, R.mipmap.game_ic_poker_s7, R.mipmap.game_ic_poker_s8,
        R.mipmap.game_ic_poker_s9, R.mipmap.game_ic_poker_s10, R.mipmap.game_ic_poker_s11, R.mipmap.game_ic_poker_s12,
        R.mipmap.game_ic_poker_s13
    )
    private val diamonds = arrayListOf(
        R.mipmap.game_ic_poker_d1, R.mipmap.game_ic_poker_d2, R.mipmap.game_ic_poker_d3, R.mipmap.game_ic_poker_d4,
        R.mipmap.game_ic_poker_d5, R.mipmap.game_ic_poker_d6, R.mipmap.game_ic_poker_d7, R.mipmap.game_ic_poker_d8,
        R.mipmap.game_ic_poker_d9, R.mipmap.game_ic_poker_d10, R.mipmap.game_ic_poker_d11, R.mipmap.game_ic_poker_d12,
        R.mipmap.game_ic_poker_d13
    )
    private val clubs = arrayListOf(
        R.mipmap.game_ic_poker_c1, R.mipmap.game_ic_poker_c2, R.mipmap.game_ic_poker_c3, R.mipmap.game_ic_poker_c4,
        R.mipmap.game_ic_poker_c5, R.mipmap.game_ic_poker_c6, R.mipmap.game_ic_poker_c7, R.mipmap.game_ic_poker_c8,
        R.mipmap.game_ic_poker_c9, R.mipmap.game_ic_poker_c10, R.mipmap.game_ic_poker_c11, R.mipmap.game_ic_poker_c12,
        R.mipmap.game_ic_poker_c13
    )

    // 0: 横向, 1: 竖向
    private var orientation = 1

    /**
     * Inflating with attachToRoot true makes ivFace and ivBack children of this view, which every
     * findViewById call here relies on; with clipChildren off, the children may draw outside their
     * own bounds while rotated.
     */
    init {
        clipChildren = false
        clipToPadding = true
        LayoutInflater.from(context).inflate(R.layout.game_poker_view, this, true)
    }

    /**
     * 加载扑克牌正面图片 Bitmap。
     * @param card 扑克牌标识（如 "H3" = 红桃3, "C13" = 梅花K），null/"0" 返回 null。
     */
    private fun loadCardBitmap(card: String?): Bitmap? {
        return try {
            // The rank after the suit letter becomes a zero-based index, so "C13" gives 12, the
            // last clubs entry. A non-numeric rank gives 0 - 1 = -1, and a null or one-character
            // code also gives -1.
            val number = if ((card?.length ?: 0) > 1) (card?.substring(1)?.toIntOrNull() ?: 0) - 1 else -1
            val list = when (card?.getOrNull(0)) {
                'H' -> hearts
                'S' -> spades
                'D' -> diamonds
                'C' -> clubs
                else -> null
            }
            // An index of -1 or a rank above 13 falls outside the list, so getOrNull yields id 0
            // and no drawable is fetched; a drawable that is not a BitmapDrawable also ends as
            // null.
            val redId = list?.getOrNull(number) ?: 0
            var bmp = if (redId != 0) (ResUtils.drawable(redId) as? BitmapDrawable)?.bitmap else null
            // In horizontal mode the face bitmap is redrawn rotated 90 degrees, matching the
            // horizontal back image chosen by getPokerBackResId.
            if (orientation == 0 && bmp != null) {
                val matrix = Matrix().apply { setRotate(90f) }
                bmp = Bitmap.createBitmap(bmp!!, 0, 0, bmp!!.width, bmp!!.height, matrix, false)
            }
            bmp
        } catch (e: Exception) {
            LogUtils.e(e)
            null
        }
    }

    /**
     * 获取背面图片资源 ID。
     */
    private fun getPokerBackResId(): Int {
        // Only 0 selects the horizontal back; any other value uses the upright back.
        return if (orientation == 0)
            R.mipmap.game_ic_poker_back_horizontal
        else
            R.mipmap.game_ic_poker_back
    }

    fun setCard(card: String?) {
        // "0" is handled like null: both views are emptied and hidden with INVISIBLE, so they keep
        // their layout space.
        if (card == null || card == "0") {
            findViewById<ImageView>(R.id.ivFace).setImageDrawable(null)
            findViewById<ImageView>(R.id.ivBack).setImageDrawable(null)
            findViewById<ImageView>(R.id.ivFace).visibility = INVISIBLE
            findViewById<ImageView>(R.id.ivBack).visibility = INVISIBLE
        } else {
            // 直接加载为静态卡牌，不做动画
            findViewById<ImageView>(R.id.ivBack).rotationY = 0f
            // The rotation reset matters because a finished flip leaves the back view turned 90
            // degrees and edge-on. The card image then goes onto the back view, and the face view
            // is only made visible, keeping whatever image and rotation it already had.
            findViewById<ImageView>(R.id.ivBack).rotationX = 0f
            findViewById<ImageView>(R.id.ivBack).setImageBitmap(loadCardBitmap(card))
            findViewById<ImageView>(R.id.ivBack).visibility = VISIBLE
            findViewById<ImageView>(R.id.ivFace).visibility = VISIBLE
        }
    }

    /**
     * Resetting both rotations undoes the 90-degree turn left by a flip, so the back image lies
     * flat again.
     */
    fun showBack() {
        findViewById<ImageView>(R.id.ivBack).rotationY = 0f
        findViewById<ImageView>(R.id.ivBack).rotationX = 0f
        findViewById<ImageView>(R.id.ivBack).setImageResource(getPokerBackResId())
        findViewById<ImageView>(R.id.ivBack).visibility = VISIBLE
        findViewById<ImageView>(R.id.ivFace).visibility = VISIBLE
    }

    /**
     * Unlike setCard with null, this also resets the back view's rotation before emptying and
     * hiding both views.
     */
    fun clear() {
        findViewById<ImageView>(R.id.ivBack).rotationY = 0f
        findViewById<ImageView>(R.id.ivBack).rotationX = 0f
        findViewById<ImageView>(R.id.ivFace).setImageDrawable(null)
        findViewById<ImageView>(R.id.ivBack).setImageDrawable(null)
        findViewById<ImageView>(R.id.ivFace).visibility = INVISIBLE
        findViewById<ImageView>(R.id.ivBack).visibility = INVISIBLE
    }

    /**
     * 生成扑克翻牌动画（创建 Animator，不立即播放）。
     * 动画中先转走背面，再转入正面。
     *
     * @param card 翻牌后显示的扑克牌，null 时正面不显示图片
     */
    fun createFlipAnimator(card: String?): Animator {
        // 确保旋转轴与容器方向匹配
        if (orientation == 1) {
            // In orientation 1 the flip turns around the Y axis, and the face view is parked
            // edge-on at 90 degrees so it stays unseen until its own animator runs.
            findViewById<ImageView>(R.id.ivFace).rotationY = 90f
            findViewById<ImageView>(R.id.ivFace).rotationX = 0f
            val property = View.ROTATION_Y
            val set = AnimatorSet()
            // A turn from 270 to 360 looks the same as one from -90 to 0, so the face turns in
            // from edge-on to flat after the back has turned from flat to edge-on (0 to 90). No
            // duration is set, so each animator uses its default.
            val face = ObjectAnimator.ofFloat(findViewById(R.id.ivFace), property, 270f, 360f)
            val back = ObjectAnimator.ofFloat(findViewById(R.id.ivBack), property, 0f, 90f)
            set.addListener(object : Animator.AnimatorListener {
                // The images are set when the set starts, so the card bitmap uses the orientation
                // in force at that moment, not when the animator was built.
                override fun onAnimationStart(animation: Animator) {
                    findViewById<ImageView>(R.id.ivFace).setImageBitmap(loadCardBitmap(card))
                    findViewById<ImageView>(R.id.ivBack).setImageResource(getPokerBackResId())
                }
                override fun onAnimationEnd(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            // The back animator runs to its end before the face animator begins, so only one view
            // is facing the viewer at any point of the turn.
            set.play(back).before(face)
            return set
        } else {
            // Any orientation other than 1 flips around the X axis, again with the face view
            // parked at 90 degrees.
            findViewById<ImageView>(R.id.ivFace).rotationY = 0f
            findViewById<ImageView>(R.id.ivFace).rotationX = 90f
            val property = View.ROTATION_X
            val set = AnimatorSet()
            val face = ObjectAnimator.ofFloat(findViewById(R.id.ivFace), property, 270f, 360f)
            val back = ObjectAnimator.ofFloat(findViewById(R.id.ivBack), property, 0f, 90f)
            set.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    findViewById<ImageView>(R.id.ivFace).setImageBitmap(loadCardBitmap(card))
                    findViewById<ImageView>(R.id.ivBack).setImageResource(getPokerBackResId())
                }
                override fun onAnimationEnd(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            set.play(back).before(face)
            return set
        }
    }

    /**
     * The new value is only stored; images already shown are not reloaded, so it takes effect on
     * the next setCard, showBack or flip.
     */
    fun setOrientation(orientation: Int) {
        this.orientation = orientation
    }

    /**
     * 扑克牌内边距投影开关。
     * - 开启: 用 setPadding() 预留空间 + 投影背景 Drawable。
     * - 关闭: 移除背景，四边保留 1dp 内边距。
     */
    fun setShadowEnabled(enabled: Boolean) {
        // Shadow mode pads only the right side (2dp) and bottom (3dp) so the shadow background
        // shows there; SmartUtil.dp2px turns the dp values into pixels.
        if (enabled) {
            val padPx = SmartUtil.dp2px(2f)
            val shadowPx = SmartUtil.dp2px(3f)
            findViewById<ImageView>(R.id.ivFace).setBackgroundResource(R.mipmap.game_bg_poker_shadow)
            findViewById<ImageView>(R.id.ivBack).setBackgroundResource(R.mipmap.game_bg_poker_shadow)
            findViewById<ImageView>(R.id.ivFace).setPadding(0, 0, padPx, shadowPx)
            findViewById<ImageView>(R.id.ivBack).setPadding(0, 0, padPx, shadowPx)
        } else {
            // Without a shadow, both views keep a 1dp padding on every side.
            val padPx = SmartUtil.dp2px(1f)
            findViewById<ImageView>(R.id.ivFace).background = null
            findViewById<ImageView>(R.id.ivBack).background = null
            findViewById<ImageView>(R.id.ivFace).setPadding(padPx, padPx, padPx, padPx)
            findViewById<ImageView>(R.id.ivBack).setPadding(padPx, padPx, padPx, padPx)
        }
    }
}
