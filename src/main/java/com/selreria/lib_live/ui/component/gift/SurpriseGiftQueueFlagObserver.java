/*
 * Casts each observed value to Boolean and hands it with the stored SurpriseGiftQueue to its
 * static onFlagChanged; a non-Boolean value throws ClassCastException first.
 */
package com.selreria.lib_live.ui.component.gift;

import androidx.lifecycle.Observer;

public final class SurpriseGiftQueueFlagObserver implements Observer {
    public final SurpriseGiftQueue queue;
    public SurpriseGiftQueueFlagObserver(SurpriseGiftQueue queue) {
        this.queue = queue;
    }
    @Override
    public final void onChanged(Object o) {
        SurpriseGiftQueue.onFlagChanged(queue,(Boolean)o);
    }
}
