package com.solvora.newim.utils;

public class IMImageUtil {

    /**
     * The size an image of width x height takes when fitted into the screen with its proportions
     * kept: {width, height} in pixels.
     */
    public static int[] calculateScaleSize(int screenWidth, int screenHeight, int width, int height) {
        float scale = Math.min((float) screenWidth / width, (float) screenHeight / height);
        return new int[]{Math.round(width * scale), Math.round(height * scale)};
    }
}
