/*
 * Empty base class. Its protected constructor limits direct creation to subclasses and code in the
 * same package.
 */
package com.google.android.gms.internal.g;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("e6c3977f5245580a4a6373375346b47c98711c94")
public class rg {
    protected rg() {}
}
