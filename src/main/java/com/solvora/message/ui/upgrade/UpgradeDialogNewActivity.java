/*
 * Shows the level-up notice. initView reads the level from the JSON message in the intent, puts it
 * into the notice text, and closes the screen when OK is tapped.
 */
package com.solvora.message.ui.upgrade;

import android.view.View;
import android.widget.TextView;

import com.cynefen.utils.ObjUtils;
import com.google.gson.JsonObject;
import com.solvora.libhabibicommon.ui.HabibiActivity;
import com.solvora.message.R;

import pools.DialogActivityPool;
import util.ResUtils;

/**
 * Level-up notice. Extra DialogActivityPool.KEY_DATA: the level message JSON ({"user_id", "level"}).
 */
public class UpgradeDialogNewActivity extends HabibiActivity {

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_im_upgrade;
    }

    @Override
    protected void initView() {
        JsonObject msg = ObjUtils.json2JsonObj(getIntent().getStringExtra(DialogActivityPool.KEY_DATA));
        // When json2JsonObj gives null or the message has no level, an empty level is shown. The
        // level is read as text, so 5 and "5" both show as 5.
        String level = msg != null && msg.has("level") ? msg.get("level").getAsString() : "";
        ((TextView) findViewById(R.id.im_upgrade_text)).setText(ResUtils.getString(R.string.im_upgrade_level, level));
        findViewById(R.id.im_upgrade_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
