package com.solvora.ludo.bean;

/**
 * Why a player leaves a game.
 */
public enum ExitType {
    EXIT(1);

    private final int value;

    ExitType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
