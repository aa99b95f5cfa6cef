/*
 * Runnable that holds a TextView, a String and a GlideImageGetter.BitmapDrawablePlaceholder and,
 * when run, passes all three in that order to a static GlideImageGetter method.
 */
package com.selreria.common.utils;

import android.widget.TextView;

public final /* synthetic */ class GlideImageLoadTask implements Runnable {
    public final /* synthetic */ TextView f$0;
    public final /* synthetic */ String f$1;
    public final /* synthetic */ GlideImageGetter.BitmapDrawablePlaceholder f$2;

    /**
     * The arguments are stored as given with no null check, so a null reaches the static method
     * unchanged.
     */
    public /* synthetic */ GlideImageLoadTask(TextView textView, String str, GlideImageGetter.BitmapDrawablePlaceholder bitmapDrawablePlaceholder) {
        this.f$0 = textView;
        this.f$1 = str;
        this.f$2 = bitmapDrawablePlaceholder;
    }

    @Override
    public final void run() {
        GlideImageGetter._lambda$hhCi82dZFBXB0cBxZnGbjMTlSCQ(this.f$0, this.f$1, this.f$2);
    }
}
