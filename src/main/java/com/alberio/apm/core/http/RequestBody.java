/*
 * Base for request payloads; each subclass renders its content as a string through encode.
 */
package com.alberio.apm.core.http;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public abstract class RequestBody {

    protected int bodyType;

    public abstract String encode();
}
