/*
 * Routes MediaPlayer completion callbacks to the static BaseAccountActivity.onPlayerCompletion and
 * passes along the player that finished.
 */
package com.selreria.main.feature.account.base;

import android.media.MediaPlayer;

public final class BaseAccountActivityCompletionListener implements MediaPlayer.OnCompletionListener {
    /**
     * Holds no state, so one shared instance can be registered on any number of players.
     */
    public static final BaseAccountActivityCompletionListener INSTANCE = new BaseAccountActivityCompletionListener();

    private BaseAccountActivityCompletionListener() {
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        BaseAccountActivity.onPlayerCompletion(mediaPlayer);
    }
}
