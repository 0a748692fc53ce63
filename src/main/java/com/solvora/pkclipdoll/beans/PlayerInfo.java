package com.solvora.pkclipdoll.beans;

import com.solvora.libcommongameui.bean.BasePlayerInfo;

/**
 * A player of a PK clip doll game.
 */
public class PlayerInfo extends BasePlayerInfo {
}
