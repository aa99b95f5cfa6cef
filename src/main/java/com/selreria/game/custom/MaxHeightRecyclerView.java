/*
 * Caps a swipe-enabled RecyclerView's height at a limit read from the game_maxHeight layout
 * attribute when the view is inflated; onMeasure replaces the parent's height spec with an AT_MOST
 * spec of that size, so shorter content still wraps.
 */
package com.selreria.game.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.selreria.game.R;
import com.alberio.muf.plugin.ModuleAnnotation;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
public class MaxHeightRecyclerView extends SwipeRecyclerView {
    /**
     * Stays 0 when the view is built from code, because the one-argument constructor skips
     * initialize; 0 or a negative value means no cap.
     */
    private int mMaxHeight;

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context,attrs);
        initialize(context,attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
        initialize(context,attrs);
    }

    private void initialize(Context context, AttributeSet attrs){
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.game_MaxHeightRecyclerView);
        // getLayoutDimension returns pixels, or a negative constant for match_parent or
        // wrap_content, which the positive check in onMeasure treats as no cap.
        mMaxHeight = a.getLayoutDimension(R.styleable.game_MaxHeightRecyclerView_game_maxHeight,mMaxHeight);
        a.recycle();

    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With maxHeight 300px, content needing 500px is measured at 300, while content needing
        // 120px stays 120.
        int newHeight = mMaxHeight>0?MeasureSpec.makeMeasureSpec(mMaxHeight,MeasureSpec.AT_MOST):heightMeasureSpec;
        super.onMeasure(widthMeasureSpec,newHeight);
    }

}
