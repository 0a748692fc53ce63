/*
 * Shows each MineMusic as a one-TextView row. The row's text comes from its play flag, and its
 * colour comes from its index compared with LiveMusicController's song limit. A tap goes to the
 * click listener as play/pause, or as the upgrade prompt when the row is over the limit; a long
 * press hands the row's song to the long-click listener. The adapter keeps its own copy of the
 * list. Play flags are rewritten from the controller's state when a play-status event arrives, so
 * the marks mirror the controller rather than the taps.
 */
package com.solvora.live.ui.music.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solvora.audio.R;
import com.solvora.audio.feature.music.entity.MineMusic;
import com.solvora.audio.feature.music.event.NotifyPlayStatusEvent;
import com.solvora.live.ui.music.LiveMusicController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the user's music library in a live: the song playing is marked, songs past the
 * library's limit are greyed out and offer the upgrade instead of playing.
 */
public class LiveMineMusicLibraryAdapter extends RecyclerView.Adapter<LiveMineMusicLibraryAdapter.ViewHolder> {
    private final Context context;
    /**
     * A copy filled by setDatas, so later changes to the caller's list only show after the next
     * setDatas call.
     */
    private final List<MineMusic> datas = new ArrayList<>();
    private OnItemClickListener listener;
    private OnItemLongClickListener longClickListener;

    public LiveMineMusicLibraryAdapter(Context context) {
        this.context = context;
    }

    public void setDatas(List<MineMusic> mineMusics) {
        datas.clear();
        datas.addAll(mineMusics);
        notifyDataSetChanged();
    }

    /**
     * Marks the row at pos as playing and no other (-1 marks none).
     */
    public void setPlayStatus(int pos) {
        // An index past the end also matches no row and clears every flag; pos 2 in a list of four
        // sets only the third row.
        for (int i = 0; i < datas.size(); i++) {
            datas.get(i).setPlay(i == pos);
        }
        notifyDataSetChanged();
    }

    public void notifyPlayStatus(NotifyPlayStatusEvent event) {
        LiveMusicController controller = LiveMusicController.getInstance();
        // The controller's position is used only while music plays, so a paused or stopped player
        // leaves no row marked; the event's contents are not read.
        setPlayStatus(controller.isPlay() ? controller.getCurrentPos() : -1);
    }

    public MineMusic getMineMusicByPos(int pos) {
        // Returns null for any index outside the list instead of throwing.
        return pos >= 0 && pos < datas.size() ? datas.get(pos) : null;
    }

    /**
     * Whether the song flagged selected is the one playing.
     */
    public boolean isPlayBySelectedSong() {
        for (MineMusic mineMusic : datas) {
            if (mineMusic.isSelected() && mineMusic.isPlay()) {
                return true;
            }
        }
        return false;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    private boolean isOverLimit(int position) {
        int limit = LiveMusicController.getInstance().getLimitMusicConut();
        // A limit of -1 means no limit; otherwise rows at indexes from the limit up are over it,
        // so a limit of 3 leaves rows 0 to 2 playable and greys rows 3 and beyond.
        return limit != -1 && position >= limit;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflated layout's root must be a TextView, or the cast throws.
        return new ViewHolder((TextView) LayoutInflater.from(context).inflate(R.layout.music_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final MineMusic mineMusic = datas.get(position);
        String name = new File(mineMusic.getMusicInfo().getPath()).getName();
        holder.tvName.setText(mineMusic.isPlay() ? context.getString(R.string.music_playing, name) : name);
        holder.tvName.setTextColor(ContextCompat.getColor(context, isOverLimit(position) ? R.color.text_background_gray : R.color.music_text));
        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than taken from binding, since rows may
                // have moved; NO_POSITION means the row has no current place in the adapter.
                int pos = holder.getAdapterPosition();
                if (listener == null || pos == RecyclerView.NO_POSITION) {
                    return;
                }
                // The limit is read again at tap time, so the choice follows the controller's
                // current limit.
                if (isOverLimit(pos)) {
                    listener.showUpgradeDialog();
                } else {
                    listener.onItemClickPlayOrPause(pos, datas.get(pos));
                }
            }
        });
        holder.tvName.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    longClickListener.onLongItemClick(mineMusic);
                }
                // Returning true consumes the long press, so no click fires after it.
                return true;
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;

        ViewHolder(TextView itemView) {
            super(itemView);
            tvName = itemView;
        }
    }

    public interface OnItemClickListener {
        void onItemClickSelect(int position, MineMusic mineMusic);

        void onItemClickPlayOrPause(int position, MineMusic mineMusic);

        void showUpgradeDialog();
    }

    public interface OnItemLongClickListener {
        void onLongItemClick(MineMusic mineMusic);
    }
}
