package com.solvora.audio.ui.room.ktv.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.solvora.audio.R;
import com.solvora.audio.ui.room.RoomHelper;
import com.solvora.audio.ui.room.base.IView;
import com.solvora.audio.ui.room.ktv.dialog.KtvStartDialog;
import com.solvora.libhabibicommon.ui.HabibiActivity;

import util.ToastUtils;

/**
 * The room's KTV entry: a tap asks to sing, the text tells whether somebody sings, and it hosts
 * the start prompt that the singer answers.
 */
public class KtvView extends TextView implements IView {

    public KtvView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(HabibiActivity activity) {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomHelper.getInstance().getKtvModule().requestSing();
            }
        });
    }

    /**
     * The user's turn: the prompt answers onStartSing, or onRejectSing after 15 s.
     */
    public void showStartPrompt(HabibiActivity activity) {
        KtvStartDialog dialog = KtvStartDialog.newInstance();
        dialog.setKtvView(this);
        dialog.showSingleDialog(activity.getSupportFragmentManager());
    }

    public void onStartSing() {
        RoomHelper.getInstance().getKtvModule().startSing();
    }

    public void onRejectSing() {
        ToastUtils.showShortToast(R.string.ktv_sing_rejected);
    }

    public void showSinging(boolean singing) {
        setText(singing ? R.string.ktv_singing : R.string.ktv_entry);
    }

    @Override
    public void destroy() {
        setOnClickListener(null);
    }
}
