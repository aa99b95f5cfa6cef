package com.selreria.main.feature.user.mylevel

import android.content.Context
import android.util.AttributeSet
import android.view.View
import me.relex.circleindicator.CircleIndicator2

/**
 *  限定只显示 CircleIndicator 最多12个点
 */
class LimitCircleIndicator : CircleIndicator2 {

    /**
     * At most 12 dots are visible at once. With 12 or fewer children, every branch shows them all.
     */
    private val maxVisible = 12
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * After super runs, each child is set visible or gone from a 12-dot window chosen by mLastPosition.
     */
    override fun animatePageSelected(position: Int) {
        super.animatePageSelected(position)
        val count = childCount
        if (count > 0) {
            for (i in 0 until count) {
                val v = getChildAt(i)
                // While mLastPosition is below 11, dots 0 to 11 show.
                if (mLastPosition < maxVisible - 1) {//当前 position 小于 maxVisible - 1 时，正常显示
                    if (i < maxVisible) {
                        v.visibility = View.VISIBLE
                    } else {
                        v.visibility = View.GONE
                    }
                } else {
                    // With 20 dots and mLastPosition = 19, dots 8 to 19 show.
                    if (mLastPosition == childCount - 1) {//当 position 为最后一位时，显示 position 及其左侧共 maxVisible 个
                        if (i in mLastPosition - maxVisible + 1..mLastPosition) {
                            v.visibility = View.VISIBLE
                        } else {
                            v.visibility = View.GONE
                        }
                    } else {
                        // The window keeps one dot right of mLastPosition. With 20 dots and mLastPosition = 15, dots 5 to
                        // 16 show.
                        if (i in mLastPosition - maxVisible + 2..mLastPosition + 1) {
                            v.visibility = View.VISIBLE
                        } else {
                            v.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }
}
