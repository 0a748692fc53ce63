/*
 * Runs a karaoke session in a bottom sheet: it loads lyrics from a bundled asset and scrolls them
 * as playback advances. The starter flag is read from the arguments in onAttach, before onCreate
 * needs it, and decides whether this side drives playback. Only the starter sees start and pause,
 * listens for audio engine events, and sends progress every two seconds through the room's KTV
 * module. The handleMsg methods take start, progress, pause and end events, which advance the
 * lyric clock or close the dialog. One shared handler carries both timed tasks, and onEnd stops
 * the audio and cancels them.
 */
package com.solvora.audio.ui.room.ktv;

import agora.AudioEventHandler;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solvora.audio.R;
import com.solvora.audio.audio.ARManager;
import com.solvora.audio.ui.room.RoomHelper;

import java.io.IOException;
import java.io.InputStream;

import me.wcy.lrcview.LrcView;

import util.ToastUtils;

import widget.BaseDialogFragment;

public class KtvDialog extends BaseDialogFragment implements AudioEventHandler {
    private static final String ARG_IS_START = "arg_is_start";

    private View btnClose;
    private View btnStart;
    private View btnAccompaniment;
    private View btnOriSinging;
    private View btnPause;

    private LrcView lrcView;

    /**
     * Shared by the lyric ticker and the sync loop. Both reschedule themselves only while the
     * handler is non-null, so setting it to null ends them.
     */
    private Handler handler;
    private Runnable lrcRunnable;
    private Runnable syncRunnable;
    /**
     * Wall-clock time of the last lyric tick, used to add the elapsed milliseconds to curProgress.
     */
    private long lastTime;
    /**
     * Lyric position in milliseconds that is fed to the lyric view. Every progress call overwrites
     * it.
     */
    private int curProgress;

    /**
     * True only on this device between a start tap and onEnd. While it is set, pause and end
     * events leave the dialog open.
     */
    private boolean isStartPlay = false;

    private boolean isStarter = false;

    public static KtvDialog newInstance(boolean isStart){
        KtvDialog dialog = new KtvDialog();
        Bundle bundle=new Bundle();
        bundle.putBoolean(ARG_IS_START, isStart);
        dialog.setArguments(bundle);
        return dialog;
    }

    public KtvDialog() {

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Read here rather than in onCreate, because onCreate already needs isStarter to decide
        // whether to register for audio events.
        initArgs(getArguments());
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // 设置Dialog宽度满屏
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Anchors the sheet to the bottom with a transparent window background, and a tap
            // outside does not dismiss it.
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends a session started on this side before the handler is dropped. The callbacks are
        // then cleared, including a lyric ticker that onEnd leaves running when no session was
        // started here.
        onEnd();
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        lrcRunnable = null;
        syncRunnable = null;
        // Only the starter registered in onCreate, so only the starter unregisters.
        if(isStarter){
            ARManager.getInstance().removeAGEventHandler(this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.BottomDialog);
        if(isStarter){
            ARManager.getInstance().setAGEventHandler(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.game_ktv_dialog, container, false);
        findWidget(root);
        initWidget();
        initData();
        return root;
    }

    private void initArgs(Bundle bundle){
        if (bundle != null) {
            isStarter = bundle.getBoolean(ARG_IS_START);
        }
    }

    private void findWidget(@NonNull View root){
        btnClose = root.findViewById(R.id.btn_close);
        btnStart = root.findViewById(R.id.btn_start);
        btnPause = root.findViewById(R.id.btn_pause);
        btnOriSinging = root.findViewById(R.id.btn_orisinging);
        btnAccompaniment = root.findViewById(R.id.btn_accompaniment);

        lrcView = root.findViewById(R.id.lrc_view);
    }

    private void initWidget(){
        // Listeners keep only the close button and the singing and accompaniment switches.
        if(!isStarter){
            btnStart.setVisibility(View.GONE);
            btnPause.setVisibility(View.GONE);
        }
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDialog();
                onEnd();
            }
        });

        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A second tap while playing only shows a toast. The first tap sends progress at
                // once and then every 2000 ms until onEnd.
                if(isStartPlay){
                    ToastUtils.showLongToast("播放中...");
                    return;
                }
                isStartPlay = true;
                if(handler == null){
                    handler = new Handler();
                }
                if(syncRunnable == null){
                    syncRunnable = new Runnable() {
                        @Override
                        public void run() {
                            RoomHelper.getInstance().getKtvModule().sendKtvProgressMsg();
                            if(handler != null){
                                handler.postDelayed(this,2000);
                            }
                        }
                    };
                }
                handler.post(syncRunnable);
            }
        });

        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEnd();
            }
        });

        btnOriSinging.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RoomHelper.getInstance().getKtvModule().onOriSinging(100);
            }
        });

        btnAccompaniment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RoomHelper.getInstance().getKtvModule().onAccompaniment(100);
            }
        });
    }

    private void initData() {
        String lrc = getLrcText("alalrc.lrc");
        lrcView.loadLrc(lrc);
    }

    /**
     * Without a started session, the lyrics only rewind to zero. Otherwise it tells the room the
     * song ended, stops the music and the effect, and cancels both timed tasks before dropping the
     * handler.
     */
    private void onEnd(){
        if(isStartPlay){
            RoomHelper.getInstance().getKtvModule().sendKtvEndMsg();
            isStartPlay = false;
            ARManager.getInstance().stopAudio();
            ARManager.getInstance().stopEffect();
            if(handler != null){
                handler.removeCallbacks(lrcRunnable);
                handler.removeCallbacks(syncRunnable);
            }
            handler = null;
            lrcRunnable = null;
            syncRunnable = null;
        }
        lrcView.updateTime(0);
    }

    /**
     * The buffer size comes from available(), and the bytes are decoded with the platform default
     * charset. An IOException is printed and the method returns null.
     */
    private String getLrcText(String assetFileName) {
        String lrcText = null;
        try {
            InputStream is = getActivity().getAssets().open(assetFileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            lrcText = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return lrcText;
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {

    }

    @Override
    public void onAudioMixingFinished() {
        // When the accompaniment finishes, the session ends just like a pause. The engine calls
        // back on its own thread: the end runs on the main thread, where the ticks run.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onEnd();
            }
        });
    }

    @Override
    public void onAudioEffectFinished(int soundId) {

    }

    @Override
    public void onUserOffline(int uid, int reason) {

    }

    @Override
    public void onExtraCallback(final int type, final Object... data) {
    }

    /**
     * Starts the lyric ticker only when no handler exists yet, so a repeated start or a running
     * sync loop keeps the current handler. Each 300 ms tick shows curProgress and then adds the
     * real time since the previous tick: at 5000 with 310 ms elapsed, the next value is 5310.
     */
    public void handleMsgStart(){
        lastTime = System.currentTimeMillis();
        if(handler == null){
            handler = new Handler();
            if(lrcRunnable == null){
                lrcRunnable = new Runnable() {
                    @Override
                    public void run() {
                        handleMsgProgress(curProgress);
                        if(handler != null){
                            long time = System.currentTimeMillis() - lastTime;
                            curProgress += time;
                            lastTime = System.currentTimeMillis();
                            handler.postDelayed(this,300);
                        }
                    }
                };
            }
            handler.post(lrcRunnable);
        }
    }

    /**
     * A listener closes on pause, but the device that is playing keeps its dialog open.
     */
    public void handleMsgPause() {
        if(!isStartPlay){
            closeDialog();
        }
    }

    public void handleMsgEnd(){
        if(!isStartPlay){
            closeDialog();
        }
    }

    /**
     * Overwriting curProgress makes the local ticker resume from the sender's position. Listeners
     * draw it 600 ms later; the starter draws it at once.
     */
    public void handleMsgProgress(int progress){
        if(lrcView == null) return;
        curProgress = progress;
        if(!isStarter){
            lrcView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lrcView.updateTime(progress);
                }
            },600);
        }else{
            lrcView.updateTime(progress);
        }
    }
}
