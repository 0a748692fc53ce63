package com.solvora.libcommongameui.bean;

import java.util.List;

/**
 * A game's settings from the game server; the cost picker lists its cost options.
 */
public class BaseStartConfigList {
    private List<GameConfig> configs;

    public List<GameConfig> getConfigs() {
        return configs;
    }
}
