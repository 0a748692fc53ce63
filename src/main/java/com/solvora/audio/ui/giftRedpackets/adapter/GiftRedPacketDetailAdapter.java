/*
 * Binds grab records of a box gift into rows showing avatar, nickname, grab time, diamond amount
 * and a best marker. The list comes from the constructor as given. The logged-in user's own row is
 * highlighted by comparing each record's user id with the current user id.
 */
package com.solvora.audio.ui.giftRedpackets.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solvora.audio.R;
import com.solvora.audio.bean.BoxGiftInfoBean;
import com.makeramen.roundedimageview.RoundedImageView;
import com.cynefen.utils.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import manage.HabibiModuleManager;

import util.TimeUtils;

public class GiftRedPacketDetailAdapter extends RecyclerView.Adapter<GiftRedPacketDetailAdapter.RedPacketDetailHolder> {

    private Context context;
    private List<BoxGiftInfoBean.SnatchInfo> list = new ArrayList<>();

    /**
     * Keeps the passed list reference; a null list gives zero items through getItemCount.
     */
    public GiftRedPacketDetailAdapter(Context context, List<BoxGiftInfoBean.SnatchInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RedPacketDetailHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_redgift_detail_list, parent, false);
        return new RedPacketDetailHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RedPacketDetailHolder holder, int position) {
        RedPacketDetailHolder redPacketDetailHolder = holder;
        BoxGiftInfoBean.SnatchInfo snatchInfo = list.get(position);
        // A null entry leaves the row's views as they were last bound.
        if (snatchInfo != null) {
            redPacketDetailHolder.tvDiamond.setText(snatchInfo.getDiamond() + "");
            // Grab time is formatted as month-day hour:minute, with the stamp passed as a string.
            redPacketDetailHolder.tvTime.setText(TimeUtils.stampToDate(snatchInfo.getGrabTime() + "", "MM-dd HH:mm"));
            // Both branches set visibility and background, since recycled holders may carry the
            // other state; the own row gets the angle icon and a light warm tint, others white.
            if (snatchInfo.getUserId().equals(HabibiModuleManager.INSTANCE.getUserCenterManager().getUserId())) {
                redPacketDetailHolder.ivAngle.setVisibility(View.VISIBLE);
                redPacketDetailHolder.root.setBackgroundColor(Color.parseColor("#fff8e6"));
            } else {
                redPacketDetailHolder.ivAngle.setVisibility(View.GONE);
                redPacketDetailHolder.root.setBackgroundColor(Color.WHITE);
            }
            redPacketDetailHolder.tvUsername.setText(snatchInfo.getNickname());
            // The default head drawable is passed to the loader along with the avatar address.
            ImageLoader.load(context, snatchInfo.getAvatar(), redPacketDetailHolder.ivAvater, R.drawable.icon_default_head);
            if (snatchInfo.isBest()) {
                // Visibility is set in both branches so a recycled row never keeps a stale best
                // marker.
                redPacketDetailHolder.tvBest.setVisibility(View.VISIBLE);
            } else {
                redPacketDetailHolder.tvBest.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (list == null) return 0;
        return list.size();
    }

    /**
     * Looks up each row's views once so binding only sets values.
     */
    class RedPacketDetailHolder extends RecyclerView.ViewHolder {

        private ImageView ivAngle;
        private RoundedImageView ivAvater;
        private TextView tvUsername;
        private TextView tvTime;
        private TextView tvDiamond;
        private View root;
        private View tvBest;

        public RedPacketDetailHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            ivAngle = itemView.findViewById(R.id.iv_angle);
            ivAvater = itemView.findViewById(R.id.iv_user_avatar);
            tvUsername = itemView.findViewById(R.id.tv_username);
            tvTime = itemView.findViewById(R.id.tv_grab_time);
            tvDiamond = itemView.findViewById(R.id.tv_diamond_count);
            root = itemView.findViewById(R.id.root);
            tvBest = itemView.findViewById(R.id.tv_best);
        }
    }
}
