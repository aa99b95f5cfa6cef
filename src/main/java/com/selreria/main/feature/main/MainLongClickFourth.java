/*
 * Stateless long-click listener kept as one shared INSTANCE; the pressed view goes to
 * BaseMainFragment.onMainLongClickFourth, and the returned boolean decides whether Android treats
 * the long press as consumed.
 */
package com.selreria.main.feature.main;

import android.view.View;

public final class MainLongClickFourth implements View.OnLongClickListener {
    public static final MainLongClickFourth INSTANCE;

    static {
        MainLongClickFourth mainLongClickFourth;
        mainLongClickFourth = new MainLongClickFourth();
        INSTANCE = mainLongClickFourth;
    }

    private MainLongClickFourth() {
        super();
    }

    @Override
    public final boolean onLongClick(View view) {
        return BaseMainFragment.onMainLongClickFourth(view);
    }
}
