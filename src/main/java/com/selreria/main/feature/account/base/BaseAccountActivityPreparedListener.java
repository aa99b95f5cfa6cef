/*
 * Routes MediaPlayer prepared callbacks to the static BaseAccountActivity.onPlayerPrepared and
 * passes along the player that is ready.
 */
package com.selreria.main.feature.account.base;

import android.media.MediaPlayer;

public final class BaseAccountActivityPreparedListener implements MediaPlayer.OnPreparedListener {
    /**
     * Holds no state, so one shared instance can be registered on any number of players.
     */
    public static final BaseAccountActivityPreparedListener INSTANCE = new BaseAccountActivityPreparedListener();

    private BaseAccountActivityPreparedListener() {
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        BaseAccountActivity.onPlayerPrepared(mediaPlayer);
    }
}
