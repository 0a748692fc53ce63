package com.solvora.gobelieve;

/**
 * The live room's IM manager. A live room keeps its chat in an IM group just as a voice room
 * does, so it works as the voice room's manager, with an instance of its own.
 */
public class GoIMLiveManager extends GoIMAudioManager {
    private static final GoIMLiveManager instance = new GoIMLiveManager();

    public static GoIMLiveManager getInstance() {
        return instance;
    }
}
