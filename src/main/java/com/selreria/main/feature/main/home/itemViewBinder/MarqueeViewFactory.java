/*
 * Supplies a ViewSwitcher with child views by delegating to a static IndexViewDelegate factory
 * with the stored Context.
 */
package com.selreria.main.feature.main.home.itemViewBinder;

import android.content.Context;
import android.view.View;
import android.widget.ViewSwitcher;

public final class MarqueeViewFactory implements ViewSwitcher.ViewFactory {
  public final Context context;

  public MarqueeViewFactory(Context context) {
    this.context = context;
  }

  @Override
  public final View makeView() {
    // ViewSwitcher calls this to build each of its two children once the factory is set.
    return IndexViewDelegate.createMarqueeView(this.context);
  }
}
