/*
 * Lifecycle observer that casts each new value to WsStatusEnum and passes it, with the callback
 * given at construction, to WebSocketService._lambda$Ug7Y8fjJ1Kox6GTiMX8i2qWyAKo; a non-null value
 * of another type fails the cast.
 */
package com.selreria.common.service;

import androidx.lifecycle.Observer;

import com.selreria.common.data.enums.WsStatusEnum;

import kotlin.jvm.a.b_2;

public final class _$$Lambda$WebSocketService$Ug7Y8fjJ1Kox6GTiMX8i2qWyAKo implements Observer {
    public final b_2 f$0;

    public _$$Lambda$WebSocketService$Ug7Y8fjJ1Kox6GTiMX8i2qWyAKo(b_2 callback) {
        this.f$0 = callback;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        WebSocketService._lambda$Ug7Y8fjJ1Kox6GTiMX8i2qWyAKo(this.f$0, (WsStatusEnum) obj);
    }
}
