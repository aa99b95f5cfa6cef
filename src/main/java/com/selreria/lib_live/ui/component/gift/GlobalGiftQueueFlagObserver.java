/*
 * Adapts an androidx lifecycle Observer to GlobalGiftQueue by casting each emitted value to
 * Boolean and passing it, with the stored queue, to its static onFlagChanged.
 */
package com.selreria.lib_live.ui.component.gift;

import androidx.lifecycle.Observer;

public final class GlobalGiftQueueFlagObserver implements Observer {
    public final GlobalGiftQueue queue;
    public GlobalGiftQueueFlagObserver(GlobalGiftQueue queue) {
        this.queue = queue;
    }
    @Override
    public final void onChanged(Object o) {
        GlobalGiftQueue.onFlagChanged(queue,(Boolean)o);
    }
}
