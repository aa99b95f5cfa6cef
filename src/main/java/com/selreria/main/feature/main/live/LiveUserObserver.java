/*
 * Forwards each emitted User to a static LiveFragment handler, supplying the fragment captured at
 * construction.
 */
package com.selreria.main.feature.main.live;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.user.User;

public final class LiveUserObserver implements Observer {
  public final LiveFragment fragment;

  public LiveUserObserver(LiveFragment liveFragment) {
    this.fragment = liveFragment;
  }

  @Override
  public final void onChanged(Object object) {
    // A non-User value throws ClassCastException.
    LiveFragment.onUserChanged(this.fragment, (User)object);
  }
}
