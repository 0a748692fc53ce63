package com.solvora.ludo.bean;

import com.solvora.libcommongameui.bean.BaseStartConfigList;

/**
 * The ludo tables a user may open: each config is a map (its id is the map id) with its own cost.
 */
public class LudoGameConfigList extends BaseStartConfigList {
}
