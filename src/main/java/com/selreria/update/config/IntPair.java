/*
 * Mutable holder for two public ints, both zero until assigned.
 */
package com.selreria.update.config;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("2b22057b9508b52260fd13f46a72d387c3728f6d")
public class IntPair
{

    public IntPair()
    {
    }

    public int first;
    public int second;
}
