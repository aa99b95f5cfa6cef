/*
 * Click listener that passes the held YDHongLvFragment and the clicked View to a static handler on
 * that fragment.
 */
package com.selreria.game.reconsitution.v;

import android.view.View;

public final class _$$Lambda$YDHongLvFragment$tlJIpAqcOhBeoA8SBQZ9L5jP6Q8 implements View.OnClickListener {
    public final YDHongLvFragment f$0;

    public _$$Lambda$YDHongLvFragment$tlJIpAqcOhBeoA8SBQZ9L5jP6Q8(YDHongLvFragment yDHongLvFragment) {
        this.f$0 = yDHongLvFragment;
    }

    @Override
    public final void onClick(View view) {
        // The View is passed through exactly as the click delivers it.
        YDHongLvFragment._lambda$initView$alberioApmTrace0(this.f$0, view);
    }
}
