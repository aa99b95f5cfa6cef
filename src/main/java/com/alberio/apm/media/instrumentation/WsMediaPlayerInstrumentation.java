package com.alberio.apm.media.instrumentation;

import android.media.MediaPlayer;

import com.alberio.apm.media.api.WsSpm;
import com.alberio.apm.media.delegate.AndroidMediaPlayerProxy;
import com.alberio.muf.plugin.ModuleAnnotation;

/**
 * Replaces "new MediaPlayer()" in instrumented code: while the player monitor runs, the new player
 * gets a collection session.
 */
@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
public final class WsMediaPlayerInstrumentation {
    private WsMediaPlayerInstrumentation() {
    }

    public static MediaPlayer init() {
        MediaPlayer player = new MediaPlayer();
        if (WsSpm.getDefault().isStart()) {
            new AndroidMediaPlayerProxy(player);
        }
        return player;
    }
}
