/*
 * Casts each observed value to UpdateVersionInfo and passes it to UpdateManager.notifyObserver,
 * together with the Function1 callback stored at construction.
 */
package com.selreria.update.refactoring;

import androidx.lifecycle.Observer;

import com.selreria.update.refactoring.bean.UpdateVersionInfo;

import kotlin.jvm.functions.Function1;

public final class UpdateManagerObserver
    implements Observer
{

    @Override
    public final void onChanged(Object obj)
    {
        UpdateManager.notifyObserver(callback, (UpdateVersionInfo)obj);
    }

    public final Function1 callback;

    public UpdateManagerObserver(Function1 function1)
    {
        callback = function1;
    }
}
