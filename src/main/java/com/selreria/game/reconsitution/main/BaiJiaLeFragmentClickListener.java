/*
 * Sends each click on to BaiJiaLeFragment.onInitViewClick with the held fragment; because the
 * clicked view is passed along, one instance can serve several views.
 */
package com.selreria.game.reconsitution.main;

import android.view.View;

public final class BaiJiaLeFragmentClickListener implements View.OnClickListener {
    public final BaiJiaLeFragment fragment;

    public BaiJiaLeFragmentClickListener(BaiJiaLeFragment baiJiaLeFragment) {
        this.fragment = baiJiaLeFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        BaiJiaLeFragment.onInitViewClick(this.fragment, view);
    }
}
