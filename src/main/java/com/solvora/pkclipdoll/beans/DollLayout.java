package com.solvora.pkclipdoll.beans;

import java.util.List;

/**
 * The dolls that come onto the field time seconds after the start.
 */
public class DollLayout {
    private int time;
    private List<DollLayer> layer;

    public int getTime() {
        return time;
    }

    public List<DollLayer> getLayer() {
        return layer;
    }
}
