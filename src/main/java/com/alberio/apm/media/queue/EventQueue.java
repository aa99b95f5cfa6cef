package com.alberio.apm.media.queue;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.ArrayList;
import java.util.List;

/**
 * First-in first-out queue of pooled events, linked through their next field.
 *
 * <p>All methods are synchronized.
 * <p>The last element of the list points to null, otherwise it points to the next event.
 */
@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
public final class EventQueue {
  /**
   * head and tail are either both null or both set.
   */
  PooledEvent head;
  PooledEvent tail;
  int size = 0;
  /**
   * Marks where the next toList call starts.
   */
  PooledEvent cursor = head;

  private boolean isEmpty() {
    return this.size == 0;
  }

  /**
   * @return The event polled from queue head, or null when the queue is empty
   */
  public final synchronized PooledEvent poll() {
    // Only head is unlinked. The event's own next field is left as is.
    PooledEvent head = this.head;
    if (head != null) {
      if ((this.head = this.head.next) == null) {
        tail = null;
      }
    }
    // Resets the cursor so a later toList lists the whole remaining queue.
    cursor = this.head;
    // Guards against going negative when polling an empty queue.
    if (size > 0) {
      size--;
    }
    return head;
  }

  /**
   * @param pooledEvent The event enqueued to last, we will not recycle this event.
   */
  public final synchronized void enqueue(PooledEvent pooledEvent) {
    if (pooledEvent == null) {
      throw new IllegalStateException("post event must not be null");
    }
    if (this.tail != null) {
      this.tail.next = pooledEvent;
      this.tail = pooledEvent;
    } else {
      // A null tail with a non-null head breaks the invariant, so the event is rejected.
      if (head != null) {
        throw new IllegalStateException("enqueue error");
      }
      this.tail = pooledEvent;
      head = pooledEvent;
    }
    // Adding an event rewinds the cursor, so the next toList includes earlier events again.
    cursor = head;
    size++;
  }

  /**
   * Collects the data of the events from the cursor up to the tail, advancing the cursor.
   */
  public final synchronized List<Object> toList() {
    List<Object> eventList = new ArrayList<>();
    while (cursor != null) {
      eventList.add(cursor.data);
      cursor = cursor.next;
    }
    return eventList;
  }
}
