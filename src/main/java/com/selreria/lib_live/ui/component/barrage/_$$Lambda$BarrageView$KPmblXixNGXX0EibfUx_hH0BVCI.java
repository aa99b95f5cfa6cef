/*
 * Relays each ValueAnimator update to a static method on BarrageView, together with the view
 * captured at construction.
 */
package com.selreria.lib_live.ui.component.barrage;

import android.animation.ValueAnimator;

public final class _$$Lambda$BarrageView$KPmblXixNGXX0EibfUx_hH0BVCI implements ValueAnimator.AnimatorUpdateListener {
    public final BarrageView f$0;

    public _$$Lambda$BarrageView$KPmblXixNGXX0EibfUx_hH0BVCI(BarrageView barrageView) {
        this.f$0 = barrageView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // This runs on every animation frame, so any work done in the handler is repeated on each
        // frame.
        BarrageView._lambda$KPmblXixNGXX0EibfUx_hH0BVCI(this.f$0, valueAnimator);
    }
}
