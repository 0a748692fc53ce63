package com.solvora.snakeladder.beans;

/**
 * The picture of a snake or a ladder on the board: the plaid at its top left corner (plaidNo),
 * the plaid it starts from (a snake's head, a ladder's foot), its art and its size in pixels.
 */
public class ImageViewInfo {
    private final int plaidNo;
    private final int startNo;
    private final int resId;
    private final double width;
    private final double height;

    public ImageViewInfo(int plaidNo, int startNo, int resId, double width, double height) {
        this.plaidNo = plaidNo;
        this.startNo = startNo;
        this.resId = resId;
        this.width = width;
        this.height = height;
    }

    public int getPlaidNo() {
        return plaidNo;
    }

    public int getStartNo() {
        return startNo;
    }

    public int getResId() {
        return resId;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }
}
