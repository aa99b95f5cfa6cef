package com.contrarywind.a;

import com.alberio.muf.plugin.ModuleAnnotation;

/**
 * Generic, so implementations can return items of any type by int index.
 */
@ModuleAnnotation("63d075ec7cdb5fbf73507f254c911bf2f8fbc98e")
public interface a_2<T> {

    int a();

    T a(int index);
}
