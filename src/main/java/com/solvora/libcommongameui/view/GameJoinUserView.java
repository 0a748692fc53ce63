/*
 * A vertical seat view built from game_join_user_view. It starts as a free seat, setUserInfo fills
 * or frees it, and showMaster toggles the owner mark separately.
 */
package com.solvora.libcommongameui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvora.libcommongameui.R;
import com.solvora.libcommongameui.bean.GameUserBean;

/**
 * A seat of a game lobby: the player's avatar and name, or a free seat; the room owner's seat
 * carries a mark.
 */
public class GameJoinUserView extends LinearLayout {
    private ImageView ivAvatar;
    private ImageView ivMaster;
    private TextView tvName;

    public GameJoinUserView(Context context) {
        super(context);
        initViews(context);
    }

    public GameJoinUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(VERTICAL);
        inflate(context, R.layout.game_join_user_view, this);
        ivAvatar = findViewById(R.id.iv_join_avatar);
        ivMaster = findViewById(R.id.iv_join_master);
        tvName = findViewById(R.id.tv_join_name);
        // Every seat starts free, with the owner mark hidden.
        setUserInfo(null);
    }

    /**
     * null frees the seat.
     */
    public void setUserInfo(GameUserBean user) {
        // The free-seat state also hides the owner mark. A filled seat leaves the mark as it was,
        // so call showMaster after setUserInfo.
        if (user == null) {
            ivAvatar.setImageResource(R.drawable.game_seat_free);
            tvName.setText(R.string.game_seat_free);
            showMaster(false);
            return;
        }
        // Glide shows the default avatar while loading and when the avatar fails to load.
        Glide.with(getContext()).load(user.getAvatar())
                .apply(new RequestOptions().placeholder(R.drawable.icon_avatar_default).error(R.drawable.icon_avatar_default))
                .into(ivAvatar);
        tvName.setText(user.getNickname());
    }

    public void showMaster(boolean master) {
        // GONE rather than INVISIBLE, so a hidden mark takes no space in the layout.
        ivMaster.setVisibility(master ? View.VISIBLE : View.GONE);
    }
}
