/*
 * Builds view animations: a single rotation that keeps its final angle, an endless full turn, and
 * expand and collapse animations that change a view's layout height each frame. expand and
 * collapse first measure the view with a width from matchParentWidthSpec and an unspecified
 * height. They then run for 300 ms with a fast-out-linear-in interpolator and call requestLayout
 * on every frame.
 */
package com.selreria.common.utils

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.view.animation.Transformation
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
object AnimUtil {
    /**
     * The pivot is the view's centre (0.5 of its own size). fillAfter keeps the end angle, so
     * rotating from 0 to 180 leaves the view upside down.
     */
    fun getRotateAnimation(fromDegrees: Float, toDegrees: Float, durationMillis: Int): Animation {
        val rotate = RotateAnimation(
            fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        )
        rotate.run {
            duration = durationMillis.toLong()
            fillAfter = true
        }
        return rotate
    }

    /**
     * 获取一个旋转动画360度图
     *
     * @param durationMillis 完成360度旋转的毫秒数
     */
    fun getRepeatRotateAnimation(durationMillis: Long): Animation {
        // Repeats until cleared; durationMillis is the time for one full turn.
        val rotateAnimation = RotateAnimation(
            0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        rotateAnimation.run {
            duration = durationMillis
            repeatCount = Animation.INFINITE
        }

        return rotateAnimation
    }

    /**
     * If height is given, it replaces the measured target and is kept as the final height.
     * Otherwise the final frame sets WRAP_CONTENT, so the view can resize to later content.
     */
    fun expand(view: View, height: Int? = null) {
        //1、测量view宽高
        val widthSpec = matchParentWidthSpec(view)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(widthSpec, heightSpec)
        // Example: a measured height of 200 px at interpolated time 0.5 gives a height of 100 px.
        val viewHeight = height ?: view.measuredHeight
        //2、初始化，将view当前高度隐藏
        view.layoutParams.height = 0
        //3、开始执行动画
        val expandAni = object : Animation() {
            override fun applyTransformation(
                interpolatedTime: Float,
                t: Transformation
            ) {
                //1、判断是否完全展开
                if (interpolatedTime == 1f) {
                    view.layoutParams.height = height ?: ViewGroup.LayoutParams.WRAP_CONTENT
                } else {
                    view.layoutParams.height = (viewHeight * interpolatedTime).toInt()
                }
                view.requestLayout()

                // The view is made visible only once a frame has given it a height above zero.
                if (view.visibility != View.VISIBLE && view.layoutParams.height > 0.1) {
                    view.visibility = View.VISIBLE
                }
            }
        }
        with(expandAni) {
            duration = 300
            interpolator = FastOutLinearInInterpolator()
        }
        view.startAnimation(expandAni)
    }

    /**
     * Starts from the measured content height, not the current height. On the last frame the view
     * becomes GONE but keeps its last interpolated height, which expand resets to 0 before it
     * animates.
     */
    fun collapse(view: View) {
        //1、测量view宽高
        val widthSpex = matchParentWidthSpec(view)
        val heightSpex = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(widthSpex, heightSpex)
        val measuredHeight = view.measuredHeight
        //2、收起动画
        val collapseAni = object : Animation() {
            override fun applyTransformation(
                interpolatedTime: Float,
                t: Transformation
            ) {
                //1、判断是否已经隐藏
                if (interpolatedTime == 1f) {
                    view.visibility = View.GONE
                } else {
                    //2、根据时间，渐渐缩小至高度为0
                    view.layoutParams.height = measuredHeight - (measuredHeight * interpolatedTime).toInt()
                    view.requestLayout()   //重新布局
                }
            }
        }
        with(collapseAni) {
            duration = 300  //面板折叠时间
            interpolator = FastOutLinearInInterpolator()
        }
        view.startAnimation(collapseAni)
    }

    private fun matchParentWidthSpec(view: View): Int {
        // When the parent is a View with a known width, EXACTLY makes text wrap as it will inside
        // the parent. With no such parent, or a width of 0 before layout, UNSPECIFIED lets the
        // view pick its own width, which can change the measured height.
        val parentWidth = (view.parent as? View)?.width ?: 0
        val mode = if (parentWidth > 0) View.MeasureSpec.EXACTLY else View.MeasureSpec.UNSPECIFIED
        return View.MeasureSpec.makeMeasureSpec(parentWidth, mode)
    }
}
