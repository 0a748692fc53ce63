package com.solvora.audio.audio;

import java.util.ArrayList;
import java.util.List;

public class ConstantApp {
    /**
     * Ids of the rooms entered since the app started, newest last.
     */
    public static final List<String> ROOM_IDS = new ArrayList<>();
}
