package com.solvora.libcommongameui.bean;

/**
 * A game's ranking from the game server.
 */
public class RankInfo {
}
