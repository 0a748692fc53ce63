package com.solvora.ludo.bean;

/**
 * A roll the game server made; the room hears of it through the dice message.
 */
public class DiceResult {
    private DiceLog dice;
}
