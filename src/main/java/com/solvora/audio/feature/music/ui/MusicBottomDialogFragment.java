/*
 * Shows the room's music panel as a bottom sheet, turns each tap into a call on the shared
 * MusicController singleton, and then redraws the whole panel from the controller's state through
 * refresh. onCreateView binds the views and registers the listeners, and onDestroyView releases
 * them, so the MusicController listener, the EventBus subscription and the pending rule request
 * last as long as the view. On opening, the room's music rule is fetched unless the controller
 * already holds a non-zero limit. A song that fails to play is removed from the library on the
 * spot. isFirstPlay decides whether play starts a song afresh or resumes it.
 */
package com.solvora.audio.feature.music.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solvora.audio.R;
import com.solvora.audio.feature.music.MusicController;
import com.solvora.audio.feature.music.MusicManager;
import com.solvora.audio.feature.music.OnMusicListener;
import com.solvora.audio.feature.music.analyze.TagUtils;
import com.solvora.audio.feature.music.event.FinishMusicActivityEvent;
import com.solvora.audio.feature.music.event.ResetMusicStateEvent;
import com.solvora.audio.feature.music.net.MusicLimit;
import com.solvora.audio.feature.music.net.MusicServiceApiHelper;
import com.solvora.audio.ui.room.model.RoomModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.List;

import db.MusicInfo;
import retrofit2.Call;
import util.ToastUtils;
import widget.BaseDialogFragment;

/**
 * The room's music panel: the user's songs with the one playing marked, play/pause, previous,
 * next, the volume, and adding the songs of the device's music folder. It drives the shared
 * MusicController and closes when the room's connection is lost.
 */
public class MusicBottomDialogFragment extends BaseDialogFragment implements OnMusicListener {
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; results
     * for any other code are ignored there.
     */
    private static final int REQUEST_READ_PERMISSION = 124;

    private ListView lvMusicList;
    private TextView tvEmpty;
    private TextView tvPlay;
    private SeekBar sbVolume;
    /**
     * Holds display strings only, one per song in the controller's order, so a tapped row position
     * indexes the controller's list directly.
     */
    private ArrayAdapter<String> adapter;
    /**
     * Kept so onDestroyView can cancel the request and the callback can detect that; it is null
     * before any request and after onDestroyView.
     */
    private Call<MusicLimit> requestMusicRuleCall;
    /**
     * Nothing was started since the panel was (re)opened: play starts the current song afresh
     * instead of resuming.
     */
    private boolean isFirstPlay = true;

    public static MusicBottomDialogFragment newInstance() {
        return new MusicBottomDialogFragment();
    }

    /**
     * Sets the flag read by playOrPause: true makes the next play call playMusic, false makes it
     * call resumeMusic.
     */
    public void setFirstPlay(boolean firstPlay) {
        isFirstPlay = firstPlay;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the dialog is built: STYLE_NO_TITLE drops the title bar, and
        // R.style.BottomDialog supplies the theme.
        setStyle(STYLE_NO_TITLE, R.style.BottomDialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // The window exists only once super.onStart has shown the dialog. It is set to full width
        // and content height, pinned to the bottom, with a transparent background so the layout's
        // own shape shows.
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.music_bottom_dialog, container, false);
        lvMusicList = root.findViewById(R.id.lv_music_list);
        tvEmpty = root.findViewById(R.id.tv_music_empty);
        tvPlay = root.findViewById(R.id.tv_music_play);
        sbVolume = root.findViewById(R.id.sb_music_volume);
        // With only a resource id, ArrayAdapter needs R.layout.music_item to be a TextView, or it
        // throws when it binds a row.
        adapter = new ArrayAdapter<>(root.getContext(), R.layout.music_item);
        lvMusicList.setAdapter(adapter);
        lvMusicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MusicController controller = MusicController.getInstance();
                // playMusicByIndex returns false when the song cannot be played, and that song is
                // then removed; the row position equals the list index because refresh adds rows
                // in list order.
                if (controller.playMusicByIndex(position)) {
                    isFirstPlay = false;
                } else {
                    doInValidMusic(controller.getMusicList().get(position));
                }
                // Redrawn in both cases, since a removal shifts the later rows up and the playing
                // mark may move.
                refresh();
            }
        });
        tvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playOrPause();
            }
        });
        root.findViewById(R.id.tv_music_previous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchMusic(false);
            }
        });
        root.findViewById(R.id.tv_music_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchMusic(true);
            }
        });
        root.findViewById(R.id.tv_music_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSongs();
            }
        });
        sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user change the volume; the setProgress in refresh also fires
                // this listener, with fromUser false, and would otherwise send the value back.
                if (fromUser) {
                    MusicController.getInstance().adjustAudioVolume(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // These registrations pair with the removals in onDestroyView. initData comes last because
        // its refresh and its callback need the views bound above.
        MusicController.getInstance().addMusicListener(this);
        EventBus.getDefault().register(this);
        initData();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MusicController.getInstance().removeMusicListener(this);
        EventBus.getDefault().unregister(this);
        // Nulling the field as well makes a callback already posted to the main thread return at
        // its first check.
        if (requestMusicRuleCall != null) {
            requestMusicRuleCall.cancel();
            requestMusicRuleCall = null;
        }
    }

    /**
     * A limit of 0 means the room's music rule was not fetched yet; without it the panel cannot
     * tell which songs play, so a failed request closes it.
     */
    private void initData() {
        refresh();
        // A non-zero limit, including -1 for no limit, means a rule is already held, so no request
        // is made and the first refresh stands.
        if (MusicController.getInstance().getLimitMusicConut() != 0) {
            return;
        }
        requestMusicRuleCall = MusicServiceApiHelper.getInstance().getRule(RoomModel.getInstance().getRoomId(), new MusicServiceApiHelper.ICallback<MusicLimit>() {
            @Override
            public void onCallback(int resultCode, String data, MusicLimit musicLimit) {
                // Guards against a callback arriving after onDestroyView, when the call was
                // cancelled, the field nulled and the views may be gone.
                if (requestMusicRuleCall == null || requestMusicRuleCall.isCanceled()) {
                    return;
                }
                if (resultCode == 0) {
                    // The limit goes to the shared controller, where the opening check in initData
                    // reads it back.
                    MusicController.getInstance().setLimitMusicConut(musicLimit.getLimitNew());
                    refresh();
                } else {
                    // data carries the server's or the network's message; the panel then closes,
                    // since it cannot run without the rule.
                    ToastUtils.showShortToast(data);
                    closeDialog();
                }
            }
        });
    }

    private void playOrPause() {
        MusicController controller = MusicController.getInstance();
        // With no songs there is nothing to play or pause, and the button keeps its state.
        if (controller.getMusicList().isEmpty()) {
            return;
        }
        // Three cases: while playing, a tap pauses; if nothing was started since opening,
        // playMusic starts the current song; otherwise resumeMusic continues it. Example: open,
        // tap (playMusic, isFirstPlay becomes false), tap (pause), tap (resume).
        if (controller.isPlay()) {
            controller.pauseMusic();
        } else if (isFirstPlay) {
            if (controller.playMusic()) {
                isFirstPlay = false;
            } else {
                // A current song that fails to start is removed, and isFirstPlay stays true, so
                // the next tap tries a fresh start on whichever song is current then.
                doInValidMusic(controller.getCurrentMusic());
            }
        } else {
            controller.resumeMusic();
        }
        refresh();
    }

    private void switchMusic(boolean next) {
        MusicController controller = MusicController.getInstance();
        if (controller.getMusicList().isEmpty()) {
            return;
        }
        // A song that cannot be played is where the position stopped: it is dropped.
        if (next ? controller.nextMusic() : controller.previousMusic()) {
            // Any successful switch counts as a start, so a later play tap resumes rather than
            // restarts.
            isFirstPlay = false;
        } else {
            doInValidMusic(controller.getCurrentMusic());
        }
        refresh();
    }

    /**
     * Removes the song from the shared library and tells the user why it vanished; each caller
     * refreshes afterwards.
     */
    private void doInValidMusic(MusicInfo musicInfo) {
        MusicController.getInstance().remove(musicInfo);
        ToastUtils.showShortToast(R.string.msg_invalid_music_remind);
    }

    /**
     * Adds the audio files of the device's music folder (after the storage permission).
     */
    private void addSongs() {
        // From Android 13 (TIRAMISU), audio files need READ_MEDIA_AUDIO; older versions need
        // READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (requireContext().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            // Returns at once; onRequestPermissionsResult calls addSongs again if the permission
            // is granted, and a denial ends the flow.
            requestPermissions(new String[]{permission}, REQUEST_READ_PERMISSION);
            return;
        }
        // Checked before the folder is read, so a full library adds nothing and only the
        // full-toast tag is reported.
        if (MusicController.getInstance().isOverLimitCount()) {
            TagUtils.onTag("add_full_toast");
            ToastUtils.showShortToast(R.string.music_library_full);
            return;
        }
        TagUtils.onTag("add_music");
        // getDeviceMusics lists the music folder on this main thread, sorted by file name, keeping
        // only the listed audio extensions.
        MusicController.getInstance().add(MusicManager.getDeviceMusics());
        refresh();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked because one permission is requested; an empty array
        // means the request was interrupted, and nothing is added.
        if (requestCode == REQUEST_READ_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            addSongs();
        }
    }

    private void refresh() {
        // adapter is null until onCreateView has bound the views, so an earlier call does nothing.
        if (adapter == null) {
            return;
        }
        MusicController controller = MusicController.getInstance();
        List<MusicInfo> songs = controller.getMusicList();
        adapter.clear();
        for (int i = 0; i < songs.size(); i++) {
            String name = new File(songs.get(i).getPath()).getName();
            // The current row gets the playing label only while music plays; for example, with
            // current position 2 and playback paused, every row shows its plain file name.
            adapter.add(i == controller.getCurrentPos() && controller.isPlay() ? getString(R.string.music_playing, name) : name);
        }
        tvEmpty.setVisibility(songs.isEmpty() ? View.VISIBLE : View.GONE);
        tvPlay.setText(controller.isPlay() ? R.string.music_pause : R.string.music_play);
        // setProgress triggers onProgressChanged with fromUser false, which the volume listener
        // ignores.
        sbVolume.setProgress(controller.getAudioVolume());
    }

    @Override
    public void onMusicEnd() {
        // MusicController calls this when a song ends; the redraw makes the playing mark follow
        // whatever the controller does next.
        refresh();
    }

    @Override
    public void onMusicError() {
        refresh();
    }

    /**
     * MAIN delivery runs closeDialog on the UI thread, whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishMusic(FinishMusicActivityEvent event) {
        closeDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResetMusicState(ResetMusicStateEvent event) {
        refresh();
    }
}
