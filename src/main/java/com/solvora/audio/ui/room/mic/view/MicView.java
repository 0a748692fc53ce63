/*
 * Lays out one TextView per seat, SEATS_PER_ROW to a row, from the list handed to initMic, which
 * also replaces the presenter's seat list. Index i in the seat and frame lists matches list index
 * i and serial number i + 1. Each seat has an SVGAImageView frame in its row's overlay, which
 * onLayout places over the seat. A tap on a free, unlocked seat must pass RoomHelper's mic module
 * check and then the microphone permission before the presenter asks for the seat. bind must come
 * before initMic or any tap, since it creates the presenter.
 */
package com.solvora.audio.ui.room.mic.view;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvora.audio.R;
import com.solvora.audio.bean.MicInfo;
import com.solvora.audio.ui.room.RoomHelper;
import com.solvora.audio.ui.room.base.IView;
import com.solvora.audio.ui.room.mic.callback.MicRoomOperateCallBack;
import com.solvora.audio.ui.room.mic.contract.MicContract;
import com.solvora.audio.ui.room.mic.presenter.MicPresenter;
import com.solvora.libhabibicommon.ui.HabibiActivity;
import com.opensource.svgaplayer.SVGAImageView;

import java.util.ArrayList;
import java.util.List;

import manage.ItemsConfigManager;
import manage.PhotoFramesLoadManager;
import manage.RoomLimitManager;

/**
 * The room's seats, four to a row: number and occupant, locked or free. A tap on a free seat asks
 * for it (a tourist is sent to sign in; then after the microphone permission); a speaking seat
 * lights up. A user's avatar frame, when they use one, plays over their seat.
 */
public class MicView extends LinearLayout implements IView, MicContract.View {
    /**
     * Request code for the microphone permission; onRequestPermissionsResult reacts only to this
     * code.
     */
    public static final int REQUEST_RECORD_AUDIO = 301;
    private static final int SEATS_PER_ROW = 4;
    /**
     * How long a speaking seat stays lit: 600 ms.
     */
    private static final long SPEAKING_MS = 600;

    /**
     * Parallel to frames and to the model's list; rebuilt only by initMic.
     */
    private final List<TextView> seats = new ArrayList<>();
    private final List<SVGAImageView> frames = new ArrayList<>();
    private HabibiActivity activity;
    private MicPresenter presenter;
    /**
     * Serial number of the seat waiting for the permission answer; 0 means none is waiting.
     */
    private int pendingSerialNumber;

    public MicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Rows of seats are stacked top to bottom.
        setOrientation(VERTICAL);
    }

    public void bind(HabibiActivity activity, MicRoomOperateCallBack callBack) {
        this.activity = activity;
        // The activity also serves as the request lifecycle provider. Each bind makes a new
        // presenter with an empty seat model.
        presenter = new MicPresenter(this, activity);
    }

    public MicContract.Presenter getMicPresenter() {
        return presenter;
    }

    public void initMic(ArrayList micInfos) {
        // Set first, because the loop and updateMic below read the model's list.
        presenter.getMicModel().setMicList(micInfos);
        removeAllViews();
        seats.clear();
        frames.clear();
        LinearLayout row = null;
        for (int i = 0; i < presenter.getMicModel().getMicList().size(); i++) {
            // Starts a new row every SEATS_PER_ROW seats: indices 0 to 3 fill the first row, and 4
            // to 7 the second.
            if (i % SEATS_PER_ROW == 0) {
                row = new LinearLayout(getContext());
                // Drawn in full (not only its children), so that its overlay with the frames is too.
                row.setWillNotDraw(false);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            TextView seat = new TextView(getContext());
            seat.setGravity(Gravity.CENTER);
            seat.setTextColor(getResources().getColor(R.color.room_text));
            // 64 dp in pixels; at density 3.0 that is 192 px.
            seat.setMinHeight((int) (64 * getResources().getDisplayMetrics().density));
            final int serialNumber = i + 1;
            seat.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSeatClick(serialNumber);
                }
            });
            // Zero width with weight 1 makes the seats of a row share its width equally; the
            // margins are raw pixels.
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            params.setMargins(6, 6, 6, 6);
            row.addView(seat, params);
            seats.add(seat);
            SVGAImageView frame = new SVGAImageView(getContext());
            // In the overlay, the frame takes no layout space; onLayout gives it its bounds.
            row.getOverlay().add(frame);
            frames.add(frame);
        }
        // Draws every seat and frame once the views exist.
        updateMic(-1);
    }

    private void onSeatClick(int serialNumber) {
        // Serial number back to list index: seat 3 is element 2.
        MicInfo mic = presenter.getMicModel().getMicList().get(serialNumber - 1);
        // A taken or locked seat does nothing on tap.
        if (mic.getUserInfo() != null || mic.getStatus() == MicInfo.STATUS_LOCKED) {
            return;
        }
        // The mic module can stop the request before any permission step.
        if (!RoomHelper.getInstance().getMicModule().isContinue()) {
            return;
        }
        // With the permission granted, the seat is asked for at once. Otherwise the serial number
        // is kept until the permission answer comes.
        if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            presenter.takeMic(serialNumber, false);
        } else {
            pendingSerialNumber = serialNumber;
            activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Reacts only to its own request while one is pending, and resets the pending number
        // afterwards, whatever the outcome.
        if (requestCode == REQUEST_RECORD_AUDIO && pendingSerialNumber > 0) {
            // An empty result, as when the request is interrupted, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                presenter.takeMic(pendingSerialNumber, false);
            }
            pendingSerialNumber = 0;
        }
    }

    @Override
    public void updateMic(Integer position) {
        List<MicInfo> mics = presenter.getMicModel().getMicList();
        // Bounded by both lists, so a model list longer or shorter than the seat views never
        // indexes past either.
        for (int i = 0; i < mics.size() && i < seats.size(); i++) {
            // With -1, every seat is drawn; otherwise only the seat whose position equals the
            // argument. Example: updateMic(3) redraws only the seat at position 3.
            if (position == -1 || position.equals(mics.get(i).getPosition())) {
                showSeat(seats.get(i), mics.get(i), i + 1);
                showFrame(frames.get(i), mics.get(i));
            }
        }
    }

    private void showSeat(TextView seat, MicInfo mic, int serialNumber) {
        int color;
        String text;
        // An occupant wins over a lock, and a lock over an empty seat.
        if (mic.getUserInfo() != null) {
            color = R.color.mic_seat_taken;
            // A seated user whose microphone is closed gets the closed variant of the text.
            text = getContext().getString(mic.isClose() ? R.string.mic_seat_user_closed : R.string.mic_seat_user,
                    serialNumber, mic.getUserInfo().getNickname());
        } else if (mic.getStatus() == MicInfo.STATUS_LOCKED) {
            color = R.color.mic_seat_locked;
            text = getContext().getString(R.string.mic_seat_locked, serialNumber);
        } else {
            color = R.color.mic_seat_empty;
            text = getContext().getString(R.string.mic_seat_empty, serialNumber);
        }
        seat.setText(text);
        seat.setBackgroundColor(getResources().getColor(color));
        // The color resource id is kept in the tag, so the speaking highlight can restore it.
        seat.setTag(color);
    }

    /**
     * Each frame lies over its seat, in the row's overlay.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows are laid out first; seat bounds relative to their row are also the row overlay's
        // coordinates.
        super.onLayout(changed, l, t, r, b);
        for (int i = 0; i < seats.size() && i < frames.size(); i++) {
            TextView seat = seats.get(i);
            frames.get(i).layout(seat.getLeft(), seat.getTop(), seat.getRight(), seat.getBottom());
        }
    }

    /**
     * The frame of the seat's user from the shop items they use; loaded again only when it changes.
     */
    private void showFrame(SVGAImageView frame, MicInfo mic) {
        // No frame for an empty seat, or when RoomLimitManager disables mic frames. Otherwise the
        // URL comes from the items the user is using.
        String url = mic.getUserInfo() == null || !RoomLimitManager.getInstance().isEnableMicFrame() ? null
                : ItemsConfigManager.getInstance().queryFramesUrlByUsedList(mic.getUserInfo().getUsingCommoditiesList());
        if (url == null) {
            // Stops and clears any frame left from an earlier occupant.
            frame.stopAnimation();
            frame.setImageDrawable(null);
        } else if (!url.equals(frame.getTag())) {
            PhotoFramesLoadManager.getInstance().loadPhotoFrames(url, frame);
        }
        // The tag records the URL shown now, or null.
        frame.setTag(url);
    }

    /**
     * Lights up the seat at position for a moment.
     */
    public void updateSpeakingAnim(int position, boolean speaking) {
        final int index = indexOf(position);
        // A seat that stops speaking is left to its timer; only the start lights it.
        if (index == -1 || !speaking) {
            return;
        }
        final TextView seat = seats.get(index);
        seat.setBackgroundColor(getResources().getColor(R.color.mic_seat_speaking));
        seat.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Restores the color in the tag, which showSeat may have changed since.
                seat.setBackgroundColor(getResources().getColor((Integer) seat.getTag()));
            }
        }, SPEAKING_MS);
    }

    /**
     * Shows an emotion (or an interactive gift) over the seat at position for a moment.
     */
    public void showEmotion(int position, String animation) {
        final int index = indexOf(position);
        if (index == -1) {
            return;
        }
        final TextView seat = seats.get(index);
        // The seat text as it is now; after 2000 ms the seat shows this text again.
        final CharSequence text = seat.getText();
        seat.setText(text + "\n" + animation);
        seat.postDelayed(new Runnable() {
            @Override
            public void run() {
                seat.setText(text);
            }
        }, 2000);
    }

    /**
     * Finds a list index by seat position; -1 when no seat has it or its view doesn't exist.
     */
    private int indexOf(int position) {
        List<MicInfo> mics = presenter.getMicModel().getMicList();
        for (int i = 0; i < mics.size() && i < seats.size(); i++) {
            if (mics.get(i).getPosition() != null && mics.get(i).getPosition() == position) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void showInviteConfirDialog(String inviter, final int serialNumber) {
        // OK asks for the seat at once, without the checks or the permission step a tap goes
        // through; Cancel does nothing.
        new AlertDialog.Builder(getContext())
                .setMessage(getContext().getString(R.string.mic_invite_take, serialNumber))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.takeMic(serialNumber, false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void destroy() {
        // Drops the seat views and both lists; the presenter and its model stay.
        removeAllViews();
        seats.clear();
        frames.clear();
    }
}
