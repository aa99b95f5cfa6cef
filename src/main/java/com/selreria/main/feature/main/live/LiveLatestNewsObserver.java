/*
 * Forwards each emitted LatestNews value to a static LiveFragment handler, supplying the fragment
 * it was built with.
 */
package com.selreria.main.feature.main.live;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.main.LatestNews;

public final class LiveLatestNewsObserver implements Observer {
  public final LiveFragment fragment;

  public LiveLatestNewsObserver(LiveFragment liveFragment) {
    this.fragment = liveFragment;
  }

  @Override
  public final void onChanged(Object object) {
    // A value of any other type throws ClassCastException at this cast.
    LiveFragment.onLatestNewsChanged(this.fragment, (LatestNews)object);
  }
}
