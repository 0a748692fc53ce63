package com.solvora.audio.ui;

/**
 * The room screen opened from inside another room's flow; it behaves as a room.
 */
public class RoomSubActivity extends RoomActivity {
}
