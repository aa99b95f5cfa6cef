// Stand-in for SVGAPlayer-Android (served by no registry reachable here): playback events of an SVGAImageView.
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
