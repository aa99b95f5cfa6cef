/*
 * Base class for request payloads: subclasses supply toJson and share a status field.
 */
package com.alberio.apm.media.network;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
public abstract class RequestBody {
    protected int status;

    public abstract String toJson();

}
