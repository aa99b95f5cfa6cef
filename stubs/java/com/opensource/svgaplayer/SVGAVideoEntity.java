// Stand-in for SVGAPlayer-Android (served by no registry reachable here): a downloaded animation. The
// stand-in keeps the file's bytes and plays a fixed number of frames; it decodes no SVGA content.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    public static final int FRAMES = 20;
    public static final int FPS = 20;
    final byte[] data;

    SVGAVideoEntity(byte[] data) {
        this.data = data;
    }
}
