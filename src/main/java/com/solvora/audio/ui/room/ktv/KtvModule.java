package com.solvora.audio.ui.room.ktv;

import com.solvora.audio.R;
import com.solvora.audio.audio.ARManager;
import com.solvora.audio.ui.room.RoomHelper;
import com.solvora.audio.ui.room.base.BaseRoomModule;
import com.solvora.audio.ui.room.ktv.main.KtvView;
import com.solvora.audio.ui.room.ktv.main.model.KtvModel;
import com.solvora.audio.ui.room.model.RoomModel;
import com.solvora.gobelieve.GoIMAudioManager;
import com.solvora.libhabibicommon.ui.HabibiActivity;
import com.solvora.newim.model.IMBaseMessage;
import com.solvora.newim.model.IMKtvMessage;

import util.ToastUtils;
import util.UIThreadUtils;

/**
 * The room's karaoke. A seated user asks to sing and answers the start prompt; the singer's lyrics
 * dialog starts the song (the accompaniment as the engine's music, the original voice as an
 * effect) and tells the room where it is every 2 s. The others' lyrics dialogs follow the KTV
 * commands of the room.
 */
public class KtvModule extends BaseRoomModule<KtvView> {
    /**
     * The effect that carries the original singer's voice.
     */
    public static final int ORIGINAL_EFFECT_ID = 301;
    private static final String SONG_ACCOMPANIMENT = "/assets/ktv_accompaniment.wav";
    private static final String SONG_ORIGINAL = "/assets/ktv_original.wav";

    private HabibiActivity activity;
    private KtvDialog ktvDialog;
    private boolean isSinging;

    public KtvModule(KtvView view) {
        super(view);
    }

    public void bindActivity(HabibiActivity activity) {
        this.activity = activity;
        if (view != null) {
            view.bind(activity);
        }
    }

    @Override
    public void onRoomPause() {

    }

    @Override
    public void onRoomResume() {

    }

    /**
     * The singer's dialog is closed while the module is still in the room, so that it ends the
     * song and tells the room.
     */
    @Override
    public void onRoomDestroy(boolean isFinish) {
        if (ktvDialog != null && ktvDialog.isAdded()) {
            activity.getSupportFragmentManager().beginTransaction().remove(ktvDialog).commitNowAllowingStateLoss();
        }
        ktvDialog = null;
        KtvModel.getInstance().setSingerId(null);
        activity = null;
        super.onRoomDestroy(isFinish);
    }

    /**
     * A seated user asks to sing while nobody sings: the start prompt.
     */
    public void requestSing() {
        if (!RoomHelper.getInstance().isSelfOnMic()) {
            ToastUtils.showShortToast(R.string.room_take_seat_first);
        } else if (KtvModel.getInstance().getSingerId() != null) {
            ToastUtils.showShortToast(R.string.ktv_someone_sings);
        } else if (view != null) {
            view.showStartPrompt(activity);
        }
    }

    /**
     * The user took the turn: the lyrics dialog, whose start button starts the song.
     */
    public void startSing() {
        showDialog(true);
    }

    /**
     * Tells the room where the song is; the singer's first tick starts the song. The singer's own
     * lyrics follow the same position.
     */
    public void sendKtvProgressMsg() {
        if (!isSinging) {
            isSinging = true;
            setSinger(String.valueOf(RoomModel.getInstance().getUserId()));
            ARManager.getInstance().playSong(SONG_ACCOMPANIMENT);
            ARManager.getInstance().playEffectOnly(SONG_ORIGINAL, ORIGINAL_EFFECT_ID);
            post(IMKtvMessage.EVENT_START, 0);
        }
        int progress = ARManager.getInstance().getAudioCurrentPosition();
        post(IMKtvMessage.EVENT_PROGRESS, progress);
        if (ktvDialog != null) {
            ktvDialog.handleMsgProgress(progress);
        }
    }

    public void sendKtvEndMsg() {
        if (isSinging) {
            isSinging = false;
            post(IMKtvMessage.EVENT_END, 0);
            setSinger(null);
        }
    }

    /**
     * The original singer's voice is heard at this volume.
     */
    public void onOriSinging(int volume) {
        ARManager.getInstance().setEffectsVolume(volume, ORIGINAL_EFFECT_ID);
    }

    /**
     * Only the accompaniment is heard, at this volume.
     */
    public void onAccompaniment(int volume) {
        ARManager.getInstance().setEffectsVolume(0, ORIGINAL_EFFECT_ID);
        ARManager.getInstance().setAudioVolume(volume);
    }

    /**
     * The KTV commands of another singer drive this user's lyrics dialog.
     */
    @Override
    public boolean handleCMDMessage(IMBaseMessage message) {
        if (!(message instanceof IMKtvMessage)) {
            return false;
        }
        IMKtvMessage ktvMessage = (IMKtvMessage) message;
        if (String.valueOf(RoomModel.getInstance().getUserId()).equals(ktvMessage.getUserId()) || activity == null) {
            return true;
        }
        String event = ktvMessage.getKtvEvent();
        if (IMKtvMessage.EVENT_START.equals(event)) {
            setSinger(ktvMessage.getUserId());
            showDialog(false).handleMsgStart();
        } else if (ktvDialog != null && IMKtvMessage.EVENT_PROGRESS.equals(event)) {
            ktvDialog.handleMsgProgress(ktvMessage.getProgress());
        } else if (ktvDialog != null && IMKtvMessage.EVENT_PAUSE.equals(event)) {
            ktvDialog.handleMsgPause();
        } else if (IMKtvMessage.EVENT_END.equals(event)) {
            setSinger(null);
            if (ktvDialog != null) {
                ktvDialog.handleMsgEnd();
                ktvDialog = null;
            }
        }
        return true;
    }

    private KtvDialog showDialog(boolean isStarter) {
        ktvDialog = KtvDialog.newInstance(isStarter);
        ktvDialog.showSingleDialog(activity.getSupportFragmentManager());
        return ktvDialog;
    }

    private void setSinger(final String singerId) {
        KtvModel.getInstance().setSingerId(singerId);
        UIThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.showSinging(singerId != null);
                }
            }
        });
    }

    private void post(String event, int progress) {
        GoIMAudioManager.getInstance().postKtvMsg(new IMKtvMessage(event, progress));
    }
}
