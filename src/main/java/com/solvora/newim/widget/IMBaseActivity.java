package com.solvora.newim.widget;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the IM module's screens.
 */
public abstract class IMBaseActivity extends FragmentActivity {
}
