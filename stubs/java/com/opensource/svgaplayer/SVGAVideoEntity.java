// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer), which is not served here; only the
// members the app calls. An SVGA renderer is not rebuilt: the parser reads the file but parses
// nothing, so every entity has the same plain length.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {

    private final int fps = 15;
    private final int frames = 30;

    public int getFPS() {
        return fps;
    }

    public int getFrames() {
        return frames;
    }
}
