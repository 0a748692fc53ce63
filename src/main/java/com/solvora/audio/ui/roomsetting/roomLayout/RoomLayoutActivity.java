/*
 * Reads the room's level from the launch intent, hands the current room id to RoomLayoutPresenter,
 * and rebuilds its rows each time the presenter reports a load, a purchase or an applied layout.
 * Rows take level data and mic themes from the presenter. A purchase stores the new level here and
 * the returned room in RoomModel.
 */
package com.solvora.audio.ui.roomsetting.roomLayout;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.solvora.audio.R;
import com.solvora.audio.bean.AudioMicLayout;
import com.solvora.audio.bean.AudioRoomBean;
import com.solvora.audio.bean.AudioRoomLevelBean;
import com.solvora.audio.ui.room.model.RoomModel;
import com.solvora.libhabibicommon.ui.HabibiActivity;
import com.trello.rxlifecycle.LifecycleProvider;

import java.util.List;

/**
 * The room owner's layout screen: one row per room level with its seat count. A level above the
 * room's can be bought; a level up to it can be applied, and the room's seats then follow it. The
 * row of the mic theme in use is marked.
 */
@Route(path = "/audio/RoomLayoutActivity")
public class RoomLayoutActivity extends HabibiActivity implements IRoomLayoutView {
    private RoomLayoutPresenter presenter;
    private LinearLayout levelList;
    private ProgressDialog loadingDialog;
    /**
     * Room level the rows compare against: 1 if the intent has no "level" extra, and replaced
     * after a purchase.
     */
    private int level;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_room_layout;
    }

    @Override
    protected void initView() {
        levelList = findViewById(R.id.ll_room_layout_levels);
        level = getIntent().getIntExtra("level", 1);
        // The presenter gets this view before initData starts loading, so its callbacks have a
        // screen to reach.
        presenter = new RoomLayoutPresenter(this);
        presenter.initData(RoomModel.getInstance().getRoomId(), level);
    }

    @Override
    protected void onDestroy() {
        // The presenter is told first, then any showing dialog is dismissed before the window goes
        // away.
        presenter.onDestroy();
        dismissLoading();
        super.onDestroy();
    }

    private void showLevels() {
        // Rows are rebuilt from scratch, so redrawing after a purchase or apply never duplicates
        // them.
        levelList.removeAllViews();
        List<AudioRoomLevelBean> levels = presenter.getAudioRoomLevelBeans();
        for (int i = 0; i < levels.size(); i++) {
            // pos is row i's 1-based level. With level 3, rows 1 to 3 can be applied or show in
            // use, and rows from 4 on offer a purchase at their price.
            final int pos = i + 1;
            View row = getLayoutInflater().inflate(R.layout.item_room_layout_level, levelList, false);
            ((TextView) row.findViewById(R.id.tv_room_layout_level)).setText(
                    getString(R.string.room_layout_level, pos, levels.get(i).getMicNum()));
            Button action = row.findViewById(R.id.btn_room_layout_action);
            if (pos > level) {
                action.setText(getString(R.string.room_layout_buy, levels.get(i).getPrice()));
                action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.buyThePrivilege(pos);
                    }
                });
            } else if (isInUse(pos)) {
                // The row in use gets no listener, and its button is disabled.
                action.setText(R.string.room_layout_in_use);
                action.setEnabled(false);
            } else {
                action.setText(R.string.room_layout_apply);
                action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.applyMicLayout(pos);
                    }
                });
            }
            levelList.addView(row);
        }
    }

    private boolean isInUse(int pos) {
        // A level is in use when any of its mic themes has in_use equal to 1; a missing theme list
        // means not in use.
        List<AudioMicLayout> themes = presenter.getMicThemeList(pos);
        if (themes != null) {
            for (AudioMicLayout theme : themes) {
                if (theme.getIn_use() == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void showLoading() {
        // The dialog is created once and reused on later calls.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage(getString(R.string.room_waiting));
        }
        loadingDialog.show();
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public LifecycleProvider getLifecycleProvider() {
        return this;
    }

    @Override
    public void onLoadSuccess() {
        showLevels();
    }

    /**
     * The room now has the bought level, in this screen and in the room.
     */
    @Override
    public void onBuyPrivilegeSuccess(int level, AudioRoomBean roomBean) {
        // The level must change before showLevels so the bought row turns from a purchase row into
        // an apply row.
        this.level = level;
        RoomModel.getInstance().setRoomInfo(roomBean);
        showLevels();
    }

    /**
     * The first theme of the applied layout's level is the one in use now.
     */
    @Override
    public void onApplyMicLayoutSuccess(int micId) {
        // findInitIndex(micId) + 1 is taken as the level number, in the same 1-based form the rows
        // pass to getMicThemeList.
        List<AudioMicLayout> themes = presenter.getMicThemeList(presenter.findInitIndex(micId) + 1);
        // With no themes for that level, the using layout stays as it was; the rows are redrawn
        // either way.
        if (themes != null && !themes.isEmpty()) {
            presenter.setUsingLayout(themes.get(0));
        }
        showLevels();
    }
}
