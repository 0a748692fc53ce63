/*
 * Reads the room id from the launch intent and asks ZegoLiveApiHelper for that room's stream id.
 * It shows both in a text line, or a toast with the error message if the request fails.
 */
package com.solvora.live.ui;

import android.widget.TextView;

import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;
import com.solvora.libhabibicommon.ui.HabibiActivity;
import com.solvora.live.R;
import com.solvora.model.LiveMixStreamModel;
import com.solvora.zego.net.ZegoLiveApiHelper;

import rx.Subscription;
import util.ToastUtils;

/**
 * Watching a live room: the stream the room is played from. Playing it belongs to the streaming
 * host.
 */
public class PlayActivity extends HabibiActivity {
    public static final String KEY_ROOM_ID = "room_id";
    private Subscription subscription;

    @Override
    protected int getLayoutResID() {
        return R.layout.live_activity_play;
    }

    @Override
    protected void initView() {
        // A missing extra gives a null room id, which is passed on as is.
        final String roomId = getIntent().getStringExtra(KEY_ROOM_ID);
        final TextView tvStream = findViewById(R.id.tv_live_stream);
        subscription = ZegoLiveApiHelper.getInstance().getStreamId(roomId, new RxSubscriber<LiveMixStreamModel>() {
            @Override
            public void onNext(LiveMixStreamModel model) {
                tvStream.setText(getString(R.string.live_play_stream, roomId, model.getStreamId()));
            }

            @Override
            public void onError(AppException e) {
                ToastUtils.showShortToast(e.getMessage());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribed after super.onDestroy, so a late reply does not reach the destroyed views.
        subscription.unsubscribe();
    }
}
