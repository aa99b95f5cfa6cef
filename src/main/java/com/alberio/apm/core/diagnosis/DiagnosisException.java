/*
 * IOException variant that carries an integer errorType: the public message constructor sets type
 * 0, while wrapAsTypeOne and wrapAsTypeTwo wrap another exception with type 1 or 2.
 */
package com.alberio.apm.core.diagnosis;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.IOException;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class DiagnosisException extends IOException {
    public int errorType;

    public static final int TYPE_ZERO = 0;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;

    /**
     * Private, so the only way to get type 1 or 2 is through the two static wrappers.
     */
    private DiagnosisException(Exception e, int type) {
        super(e);
        this.errorType = type;
    }

    public DiagnosisException(final String detailMessage, final Exception cause) {
        super(detailMessage, cause);
        this.errorType = DiagnosisException.TYPE_ZERO;
    }

    private int getErrorType() {
        return this.errorType;
    }

    public static DiagnosisException wrapAsTypeTwo(Exception e) {
        return new DiagnosisException(e, DiagnosisException.TYPE_TWO);
    }

    public static DiagnosisException wrapAsTypeOne(Exception e) {
        return new DiagnosisException(e, DiagnosisException.TYPE_ONE);
    }
}
