/*
 * Callback told the index of an item once it is selected.
 */
package com.contrarywind.listener;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("63d075ec7cdb5fbf73507f254c911bf2f8fbc98e")
public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
