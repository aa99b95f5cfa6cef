/*
 * Stateless long-click listener shared through one INSTANCE; each long press goes to
 * BaseMainFragment.onMainLongClickFifth, whose return tells Android whether the press was consumed
 * or should fall through.
 */
package com.selreria.main.feature.main;

import android.view.View;

public final class MainLongClickFifth implements View.OnLongClickListener {
    public static final MainLongClickFifth INSTANCE;

    static {
        MainLongClickFifth mainLongClickFifth;
        mainLongClickFifth = new MainLongClickFifth();
        INSTANCE = mainLongClickFifth;
    }

    private MainLongClickFifth() {
        super();
    }

    @Override
    public final boolean onLongClick(View view) {
        return BaseMainFragment.onMainLongClickFifth(view);
    }
}
