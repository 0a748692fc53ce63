package com.solvora.dart.beans;

/**
 * The dart image (knife, a URL) of a seat.
 */
public class PositionInfo {
    private String knife;

    public String getKnife() {
        return knife;
    }
}
