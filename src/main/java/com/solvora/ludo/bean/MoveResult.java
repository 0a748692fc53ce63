package com.solvora.ludo.bean;

/**
 * A move the game server made; the room hears of it through the move message.
 */
public class MoveResult {
    private LudoToken token;
}
