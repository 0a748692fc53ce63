package com.solvora.gobelieve.view.viewholder.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynefen.utils.image.ImageLoader;
import com.solvora.moduleim.R;
import com.solvora.newim.model.IMBaseMessage;

import util.ResUtils;

/**
 * A row of the room chat. What it shows follows its layout: the sender's avatar and name where
 * the layout has chat_avatar and chat_name, the line's text where it has chat_text. A line of the
 * user's own that was not sent says so.
 */
public abstract class AbsChatMsgViewHolder extends RecyclerView.ViewHolder {
    protected final ImageView avatar;
    protected final TextView name;
    protected final TextView text;

    protected AbsChatMsgViewHolder(View itemView) {
        super(itemView);
        avatar = itemView.findViewById(R.id.chat_avatar);
        name = itemView.findViewById(R.id.chat_name);
        text = itemView.findViewById(R.id.chat_text);
    }

    /**
     * The view whose tap opens the sender's card, or null for a row without a sender.
     */
    public View getAvatarView() {
        return avatar;
    }

    public void bindData(IMBaseMessage message) {
        if (avatar != null) {
            ImageLoader.loadCircleByError(itemView.getContext(), message.getAvatar(), avatar,
                    R.drawable.icon_default_head, R.drawable.icon_default_head);
        }
        if (name != null) {
            name.setText(message.getNickname());
        }
        if (text != null) {
            String line = message.getText() == null ? "" : message.getText();
            text.setText(message.isSendFailed() ? ResUtils.getString(R.string.im_send_failed, line) : line);
        }
    }
}
