/*
 * Immutable holder for the directory path that the native ACC layer writes its logs into.
 */
package com.alberio.apm.core.acc;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("")
public final class AccDirectory {
	public final String path;

	public AccDirectory(String path) {
		this.path = path;
	}

}
