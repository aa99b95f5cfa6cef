/*
 * Receives List values and passes each, with the MultiTypeAdapter held since construction, to
 * AnchorGuardsDialog's static onListChanged; the observer keeps only the adapter, no dialog
 * reference.
 */
package com.selreria.lib_live.ui.dialog.anchorwish;

import androidx.lifecycle.Observer;

import com.drakeet.multitype.MultiTypeAdapter;

import java.util.List;

public final class AnchorGuardsDialogListObserver implements Observer {
    public final MultiTypeAdapter adapter;
    public AnchorGuardsDialogListObserver(MultiTypeAdapter adapter) {
        this.adapter = adapter;
    }
    @Override
    public final void onChanged(Object o) {
        AnchorGuardsDialog.onListChanged(adapter,(List)o);
    }
}
