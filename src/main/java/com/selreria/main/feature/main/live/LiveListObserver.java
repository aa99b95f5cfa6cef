/*
 * Hands each emitted list to a static LiveFragment handler, along with the stored fragment.
 */
package com.selreria.main.feature.main.live;

import androidx.lifecycle.Observer;

import java.util.List;

public final class LiveListObserver implements Observer {
  public final LiveFragment fragment;

  public LiveListObserver(LiveFragment liveFragment) {
    this.fragment = liveFragment;
  }

  @Override
  public final void onChanged(Object object) {
    // Null passes the raw List cast.
    LiveFragment.onListChanged(this.fragment, (List)object);
  }
}
