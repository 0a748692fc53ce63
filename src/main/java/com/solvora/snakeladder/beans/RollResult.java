package com.solvora.snakeladder.beans;

/**
 * The game server's answer to a roll; the roll itself reaches every player through the room IM.
 */
public class RollResult {
}
