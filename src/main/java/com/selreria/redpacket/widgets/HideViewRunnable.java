/*
 * Runnable that holds one FallingSurfaceView and, when run, passes it to a static
 * FallingSurfaceView helper, so that call can be posted and run later.
 */
package com.selreria.redpacket.widgets;

public final /* synthetic */ class HideViewRunnable implements Runnable {
    public final /* synthetic */ FallingSurfaceView f$0;

    public /* synthetic */ HideViewRunnable(FallingSurfaceView fallingSurfaceView) {
        this.f$0 = fallingSurfaceView;
    }

    @Override
    public final void run() {
        FallingSurfaceView._lambda$9YVYBJ_5rCxt8peyA5Axk4nFMQM(this.f$0);
    }
}
