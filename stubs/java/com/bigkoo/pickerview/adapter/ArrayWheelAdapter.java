/*
 * Stand-in for the picker library's ArrayWheelAdapter, which no registry serves: a wheel adapter
 * over a list, for com.contrarywind.view.WheelView.
 */
package com.bigkoo.pickerview.adapter;

import java.util.List;

public class ArrayWheelAdapter<T> implements com.contrarywind.adapter.WheelAdapter<T> {

    private final List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public T getItem(int index) {
        return items.get(index);
    }
}
