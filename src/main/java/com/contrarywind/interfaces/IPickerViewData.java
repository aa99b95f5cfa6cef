/*
 * Gives the text shown for one item in a picker view.
 */
package com.contrarywind.interfaces;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("63d075ec7cdb5fbf73507f254c911bf2f8fbc98e")
public interface IPickerViewData {
    String getPickerViewText();
}
