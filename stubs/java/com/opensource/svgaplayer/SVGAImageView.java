// Stand-in for SVGAPlayer-Android (served by no registry reachable here): an ImageView that "plays" the
// SVGADrawable it holds: one step per frame at the entity's frame rate, then onFinished.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private SVGACallback callback;
    private int frame;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGACallback getCallback() {
        return callback;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            frame++;
            if (callback != null) callback.onStep(frame, frame / (double) SVGAVideoEntity.FRAMES);
            // This stub plays a fixed count of frames once and never calls onRepeat, unlike
            // SVGAPlayer, which plays the frames the file holds.
            if (frame < SVGAVideoEntity.FRAMES) {
                postDelayed(this, 1000 / SVGAVideoEntity.FPS);
            } else if (callback != null) {
                callback.onFinished();
            }
        }
    };

    public void startAnimation() {
        removeCallbacks(step);
        if (!(getDrawable() instanceof SVGADrawable)) return;
        frame = 0;
        postDelayed(step, 1000 / SVGAVideoEntity.FPS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(step);
        super.onDetachedFromWindow();
    }
}
