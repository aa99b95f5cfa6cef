/*
 * Forwards each observed value, cast to Boolean, together with the NormalGiftQueue held since
 * construction, to that class's static onFlagChanged.
 */
package com.selreria.lib_live.ui.component.gift;

import androidx.lifecycle.Observer;

public final class NormalGiftQueueFlagObserver implements Observer {
    public final NormalGiftQueue queue;
    public NormalGiftQueueFlagObserver(NormalGiftQueue queue) {
        this.queue = queue;
    }
    @Override
    public final void onChanged(Object o) {
        NormalGiftQueue.onFlagChanged(queue,(Boolean)o);
    }
}
