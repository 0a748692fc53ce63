package com.solvora.audio.ui;

import androidx.fragment.app.FragmentActivity;

/**
 * A screen that hosts a room inside it; the room shows its dialogs through this host.
 */
public class RoomOutsideActivity extends FragmentActivity {
}
