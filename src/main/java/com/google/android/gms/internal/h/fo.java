/*
 * Pairs a required Context with an optional gu of overrides and exposes them through the gk
 * accessors a() and b(). equals accepts any gk whose context is equal and whose overrides match,
 * counting two nulls as a match. hashCode and toString combine the same two fields.
 */
package com.google.android.gms.internal.h;

import android.content.Context;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.Objects;

import javax.annotation.Nullable;

@ModuleAnnotation("")
final class fo extends gk {
    private final Context a;
    private final gu<gr<ga>> b;

    fo(Context context, @Nullable gu<gr<ga>> overrides) {
        // A null context fails here with a NullPointerException carrying "Null context"; a null
        // overrides is allowed.
        Objects.requireNonNull(context, "Null context");
        this.a = context;
        this.b = overrides;
    }

    @Override
    final Context a() {
        return this.a;
    }

    @Override
    @Nullable
    final gu<gr<ga>> b() {
        return this.b;
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof gk) {
            gk that = (gk) object;
            if (this.a.equals(that.a()) && (this.b == null ? that.b() == null : this.b.equals(that.b()))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // A context hash of 0 with null overrides gives (0 ^ 1000003) * 1000003, which wraps
        // around in int arithmetic to -721379959.
        return (((this.a.hashCode() ^ 1000003) * 1000003) ^ (this.b == null ? 0 : this.b.hashCode()));
    }

    @Override
    public final String toString() {
        String valueOf = String.valueOf(this.a);
        String valueOf2 = String.valueOf(this.b);
        // 46 is the combined length of the three literal pieces (21 + 24 + 1), so the buffer fits
        // exactly; null overrides print as "null".
        StringBuilder stringBuilder = new StringBuilder((46 + valueOf.length()) + valueOf2.length());
        stringBuilder.append("FlagsContext{context=");
        stringBuilder.append(valueOf);
        stringBuilder.append(", hermeticFileOverrides=");
        stringBuilder.append(valueOf2);
        stringBuilder.append("}");
        return stringBuilder.toString();
    }
}
