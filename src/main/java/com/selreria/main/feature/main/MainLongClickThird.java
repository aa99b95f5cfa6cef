/*
 * Long-click listener with no state, exposed as a single INSTANCE; each long press goes to
 * BaseMainFragment.onMainLongClickThird, whose result tells Android whether the press was
 * consumed.
 */
package com.selreria.main.feature.main;

import android.view.View;

public final class MainLongClickThird implements View.OnLongClickListener {
    public static final MainLongClickThird INSTANCE;

    static {
        MainLongClickThird mainLongClickThird;
        mainLongClickThird = new MainLongClickThird();
        INSTANCE = mainLongClickThird;
    }

    private MainLongClickThird() {
        super();
    }

    @Override
    public final boolean onLongClick(View view) {
        return BaseMainFragment.onMainLongClickThird(view);
    }
}
