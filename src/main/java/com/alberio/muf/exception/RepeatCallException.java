/*
 * Checked exception declared by MUFLog's constructor, with an optional message and nothing beyond
 * Exception.
 */
package com.alberio.muf.exception;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("667cf44fb201e4b616bf5a6a3fe5060202c1102c")
public class RepeatCallException extends Exception {
    public RepeatCallException() {
        super();
    }

    public RepeatCallException(String message) {
        super(message);
    }
}
