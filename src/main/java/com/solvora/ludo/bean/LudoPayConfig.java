package com.solvora.ludo.bean;

import com.solvora.libcommongameui.bean.GameConfig;

import java.io.Serializable;

/**
 * What a ludo game costs each player, how many players it needs to start and the house's share.
 */
public class LudoPayConfig extends GameConfig implements Serializable {
}
