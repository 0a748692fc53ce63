/*
 * Binds a list of PlayerInfo records to fixed-width player tiles and remembers, for each adapter
 * position, the last ViewHolder bound there. Callers use that map to fetch a tile by position, or
 * to refresh a player's score text without a full rebind. setData only replaces the list contents
 * and does not notify the RecyclerView. getData writes the position it was asked for back into the
 * returned record.
 */
package com.solvora.dart.views.players;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solvora.dart.R;
import com.solvora.dart.beans.PlayerInfo;
import com.solvora.dart.utils.Utils;
import com.solvora.libcommongameui.view.SectorProgressView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.cynefen.utils.image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayerAdapter extends RecyclerView.Adapter<PlayerAdapter.ViewHolder> {
    private Context context;
    private List<PlayerInfo> players = new ArrayList<>();
    /**
     * Filled in onBindViewHolder; rebinding a position replaces its entry.
     */
    private Map<Integer, ViewHolder> holderMap = new HashMap<>();
    private String scoreBgUrl;

    public PlayerAdapter(Context context, String scoreBgUrl) {
        this.context = context;
        this.scoreBgUrl = scoreBgUrl;
    }

    public void setData(List<PlayerInfo> list) {
        players.clear();
        // A null list leaves the adapter empty rather than failing.
        if (list == null) return;
        players.addAll(list);
    }

    @Override
    public PlayerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.dart_player_view, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each tile is one fifth of the screen width, so five tiles span the display.
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels / 5;
        view.setLayoutParams(layoutParams);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PlayerAdapter.ViewHolder holder, int position) {
        PlayerInfo player = players.get(position);
        // Records which holder now shows this position, for getViewHolder and setScore.
        holderMap.put(position, holder);

        holder.tvScore.setText(String.valueOf(player.getScore()));
        holder.ivIcon.setImageResource(Utils.getStarIcon(player.getSeat_id()));
        Glide.with(context).load(player.getAvatar()).into(holder.ivAvatar);
        if (!TextUtils.isEmpty(scoreBgUrl)) {
            ImageLoader.load(context, scoreBgUrl, holder.ivScoreBg, R.drawable.dart_score_bg);
        }
    }

    @Override
    public int getItemCount() {
        return players.size();
    }

    public PlayerInfo getData(int position) {
        // Positions past the end yield null; a negative position is not checked here and fails
        // inside List.get.
        if (position >= players.size()) {
            return null;
        }

        // Stamps the index on the record before returning it, so the caller can map the player
        // back to its tile.
        players.get(position).setPositionInAdapter(position);

        return players.get(position);
    }

    public PlayerAdapter.ViewHolder getViewHolder(int positionInAdapter) {
        return holderMap.get(positionInAdapter);
    }

    /**
     * Picks the player two places before positionGreater, then scans positions positionGreater-4
     * through positionGreater. For each entry that is that same object, compared by reference, it
     * rewrites the tile's score text. For example, 6 picks index 4 and checks 2 to 6. An index
     * below 0 or past the end throws.
     */
    public void setScore(int positionGreater) {
        PlayerInfo player = players.get(positionGreater - 2);
        int start = positionGreater - 4;
        for (int i = start; i <= positionGreater; i++) {
            PlayerInfo temp = players.get(i);
            if (temp == player) {
                ViewHolder holder = holderMap.get(i);
                holder.tvScore.setText(String.valueOf(player.getScore()));
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public SectorProgressView progressView;
        public TextView tvScore;
        public ImageView ivBg;
        private ImageView ivIcon;
        private RoundedImageView ivAvatar;
        public ImageView ivScoreBg;

        public ViewHolder(View itemView) {
            super(itemView);

            progressView = itemView.findViewById(R.id.progress_view);
            tvScore = itemView.findViewById(R.id.tv_score);
            ivBg = itemView.findViewById(R.id.iv_bg);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            ivScoreBg = itemView.findViewById(R.id.iv_score_bg);
        }
    }
}
