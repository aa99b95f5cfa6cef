/*
 * Supplies child views to a ViewSwitcher, with each makeView call delegating to the static
 * RouletteWheelFragment.createTipsView and the Context captured at construction.
 */
package com.selreria.activitys.feature.activitys.wheel;

import android.content.Context;
import android.view.View;
import android.widget.ViewSwitcher;

public final class CreateTipsViewFactory implements ViewSwitcher.ViewFactory {
    public final Context context;

    public CreateTipsViewFactory(Context context) {
        this.context = context;
    }

    @Override
    public final View makeView() {
        // ViewSwitcher calls makeView from setFactory, once for each of its two children, so every
        // call must return a new View.
        return RouletteWheelFragment.createTipsView(this.context);
    }
}
