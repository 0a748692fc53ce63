package com.solvora.pkclipdoll.beans;

import com.solvora.libcommongameui.bean.BaseStartConfigList;

import java.util.Map;

/**
 * PK clip doll's settings: its cost options and its kinds of doll, by config id.
 */
public class StartConfigList extends BaseStartConfigList {
    private Map<String, DollConfig> doll_config;

    public Map<String, DollConfig> getDoll_config() {
        return doll_config;
    }
}
