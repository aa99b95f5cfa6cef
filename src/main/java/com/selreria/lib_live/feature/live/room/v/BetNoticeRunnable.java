package com.selreria.lib_live.feature.live.room.v;

/**
 * Holds no state but the fragment, so every run calls BetNoticeCoroutine.showH5GameResult with the same
 * fragment.
 */
public final class BetNoticeRunnable implements Runnable {
    public final BaseLiveRoomInfoFragment fragment;

    public BetNoticeRunnable(BaseLiveRoomInfoFragment baseLiveRoomInfoFragment) {
        this.fragment = baseLiveRoomInfoFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BetNoticeCoroutine.Companion.showH5GameResult(this.fragment);
    }
}
