/*
 * Relays each observed value to BackpackPictureFrameFragment.handlePictureFrames together with the
 * fragment captured at construction.
 */
package com.selreria.activitys.feature.backpack.v;

import androidx.lifecycle.Observer;

import java.util.List;

public final class BackpackPictureFrameFragmentObserver implements Observer {
    public final BackpackPictureFrameFragment fragment;

    public BackpackPictureFrameFragmentObserver(BackpackPictureFrameFragment backpackPictureFrameFragment) {
        this.fragment = backpackPictureFrameFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        int i = 7 | 3;
        // The raw cast lets null through unchanged but throws ClassCastException if the observed
        // source emits anything that is not a List.
        BackpackPictureFrameFragment.handlePictureFrames(this.fragment, (List) obj);
    }
}
