/*
 * Long-click listener with no state, reached only through its static INSTANCE; it forwards the
 * pressed view to BaseMainFragment.onMainLongClickFirst and returns that method's consumed flag to
 * the view.
 */
package com.selreria.main.feature.main;

import android.view.View;

public final class MainLongClickFirst implements View.OnLongClickListener {
    public static final MainLongClickFirst INSTANCE;

    static {
        MainLongClickFirst mainLongClickFirst;
        mainLongClickFirst = new MainLongClickFirst();
        INSTANCE = mainLongClickFirst;
    }

    private MainLongClickFirst() {
        super();
    }

    @Override
    public final boolean onLongClick(View view) {
        return BaseMainFragment.onMainLongClickFirst(view);
    }
}
