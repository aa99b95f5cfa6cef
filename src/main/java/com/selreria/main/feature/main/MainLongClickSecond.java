/*
 * One shared, field-free long-click listener whose only work is to hand the pressed view to
 * BaseMainFragment.onMainLongClickSecond and return its boolean as the consumed flag.
 */
package com.selreria.main.feature.main;

import android.view.View;

public final class MainLongClickSecond implements View.OnLongClickListener {
    public static final MainLongClickSecond INSTANCE;

    static {
        MainLongClickSecond mainLongClickSecond;
        mainLongClickSecond = new MainLongClickSecond();
        INSTANCE = mainLongClickSecond;
    }

    private MainLongClickSecond() {
        super();
    }

    @Override
    public final boolean onLongClick(View view) {
        return BaseMainFragment.onMainLongClickSecond(view);
    }
}
