/*
 * Routes a click to ClickExtensions.handleClick with the view and action captured at construction,
 * plus the clicked view Android supplies.
 */
package com.selreria.theme.ui.widgets;

import android.view.View;

import kotlin.jvm.a.b_2;

public final class ViewClickListener implements View.OnClickListener {

    private final View view;

    private final b_2 action;

    public ViewClickListener(View view, b_2 action) {
        this.view = view;
        this.action = action;
    }

    @Override
    public final void onClick(View clicked) {

        ClickExtensions.handleClick(view, action, clicked);

    }

}
