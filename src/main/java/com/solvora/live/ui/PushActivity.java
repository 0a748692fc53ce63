package com.solvora.live.ui;

import android.app.Activity;

/**
 * Hosting a live room (the live rooms come with their own work).
 */
public class PushActivity extends Activity {
}
