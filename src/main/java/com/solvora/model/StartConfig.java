/*
 * Carries the start config's kept_alive number read by Gson, 0 when absent.
 */
package com.solvora.model;

import com.google.gson.annotations.SerializedName;

public class StartConfig {
    @SerializedName("kept_alive")
    private int keptAlive;

    public int getKeptAlive() {
        return keptAlive;
    }
}
