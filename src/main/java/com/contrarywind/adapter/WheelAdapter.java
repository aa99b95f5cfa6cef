/*
 * Supplies a wheel with its item count and the item at each index.
 */
package com.contrarywind.adapter;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("63d075ec7cdb5fbf73507f254c911bf2f8fbc98e")
public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);
}
