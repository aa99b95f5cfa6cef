// Stand-in for PhotoView (JitPack only, not served): see PhotoView.
package com.github.chrisbanes.photoview;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class PhotoViewAttacher {
    private final ImageView imageView;
    float maximumScale = 3f;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
    }

    public void update() {
        imageView.requestLayout();
        imageView.invalidate();
    }

    /**
     * With no drawable, this stub returns an empty RectF, whereas PhotoView returns null.
     */
    public RectF getDisplayRect() {
        Drawable d = imageView.getDrawable();
        if (d == null) return new RectF();
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        imageView.getImageMatrix().mapRect(rect);
        return rect;
    }
}
