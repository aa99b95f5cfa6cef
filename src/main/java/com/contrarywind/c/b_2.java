package com.contrarywind.c;

import com.alberio.muf.plugin.ModuleAnnotation;

/**
 * One abstract method only, so a lambda can implement it.
 */
@ModuleAnnotation("63d075ec7cdb5fbf73507f254c911bf2f8fbc98e")
public interface b_2 {

    void a(int index);
}
