// Stand-in for PhotoView (JitPack only, not served): an ImageView showing its picture fitted to the
// view, without pinch zoom; reports the shown image bounds and the scale as the real one does.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    private final PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public PhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        setScaleType(ScaleType.FIT_CENTER);
        attacher = new PhotoViewAttacher(this);
    }

    public PhotoViewAttacher getAttacher() {
        return attacher;
    }

    public float getMaximumScale() {
        return attacher.maximumScale;
    }

    public void setMaximumScale(float maximumScale) {
        attacher.maximumScale = maximumScale;
    }

    public float getScale() {
        return 1f;
    }

    public RectF getDisplayRect() {
        return attacher.getDisplayRect();
    }
}
