/*
 * Provides a lazy iterator: hasNext asks the subclass's a() for the next element only when none is
 * buffered, and next hands that element over and resets to the not-computed state.
 */
package com.google.android.gms.internal.g;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

@ModuleAnnotation("")
abstract class la<T> implements Iterator<T> {
    // 1: next element ready, 2: not computed yet, 3: no more elements, 4: computing
    private int b;

    @NullableDecl
    private T a;

    protected la() {
        this.b = 2;
    }

    /**
     * Computes the next element; a subclass signals the end by returning b().
     */
    protected abstract T a();

    @NullableDecl
    protected final T b() {
        this.b = 3;
        return null;
    }

    @Override
    public final boolean hasNext() {
        // State 4 means a() is still running, so a reentrant hasNext from inside it fails.
        if (this.b == 4) {
            throw new IllegalStateException();
        }
        switch (this.b - 1) {
            case 2: {
                return false;
            }
            case 0: {
                return true;
            }
            default: {
                this.b = 4;
                this.a = this.a();
                if (this.b == 3) {
                    return false;
                }
                this.b = 1;
                return true;
            }
        }
    }

    @Override
    public final T next() {
        if (!this.hasNext()) {
            throw new NoSuchElementException();
        }
        // Clearing a drops the iterator's reference to the element it returns.
        this.b = 2;
        final T next = this.a;
        this.a = null;
        return next;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
