/*
 * Reusable event nodes for EventQueue, each holding a data object and a next link. obtain takes
 * the most recently recycled node from a shared list or allocates a new one. recycle clears both
 * fields and keeps the node unless 1000 are already held. The list is guarded by synchronizing on
 * itself.
 */
package com.alberio.apm.media.queue;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.ArrayList;
import java.util.List;

/**
 * The pooled event which was used in event queue.
 */
@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
public final class PooledEvent {
  private static final int MAX_POOL_SIZE = 1000;
  private static final List<PooledEvent> pool = new ArrayList<>();
  PooledEvent next;
  public Object data;

  private PooledEvent(Object data) {
    this.data = data;
  }

  public static PooledEvent obtain(Object data) {
    synchronized (pool) {
      int cachedEventSize = pool.size();
      if (cachedEventSize > 0) {
        PooledEvent pooledEvent = pool.remove(cachedEventSize - 1);
        pooledEvent.data = data;
        pooledEvent.next = null;
        return pooledEvent;
      }
    }
    return new PooledEvent(data);
  }

  private Object getData() {
    return data;
  }

  /**
   * Callers must not keep using the node after this, since obtain may hand it out again with new
   * data.
   */
  public static void recycle(PooledEvent pooledEvent) {
    pooledEvent.data = null;
    pooledEvent.next = null;
    synchronized (pool) {
      if (pool.size() < MAX_POOL_SIZE) {
        pool.add(pooledEvent);
      }
    }
  }
}
