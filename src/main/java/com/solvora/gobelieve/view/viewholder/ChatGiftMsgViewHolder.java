/*
 * Binds a gift row in two steps: the base class sets avatar, name and text, and then the gift
 * picture is loaded into chat_gift from the message's gift URL. The constructor is protected so
 * that ChatGiftBlindMsgViewHolder shares this binding.
 */
package com.solvora.gobelieve.view.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solvora.gobelieve.view.viewholder.base.AbsChatMsgViewHolder;
import com.solvora.moduleim.R;
import com.solvora.newim.model.IMBaseMessage;
import com.solvora.newim.model.IMGiftMessage;

/**
 * A gift a user sent: to whom and how many, with the gift's picture.
 */
public class ChatGiftMsgViewHolder extends AbsChatMsgViewHolder {
    /**
     * Looked up once per row; the gift layout must contain chat_gift to give the load a target.
     */
    private final ImageView gift;

    protected ChatGiftMsgViewHolder(View itemView) {
        super(itemView);
        gift = itemView.findViewById(R.id.chat_gift);
    }

    public static ChatGiftMsgViewHolder newInstance(LayoutInflater inflater, ViewGroup parent) {
        return new ChatGiftMsgViewHolder(inflater.inflate(R.layout.moduleim_chat_item_gift, parent, false));
    }

    @Override
    public void bindData(IMBaseMessage message) {
        super.bindData(message);
        // Any other message type yields a null URL rather than a failed cast.
        String url = message instanceof IMGiftMessage ? ((IMGiftMessage) message).getGiftUrl() : null;
        // A new load into the same view replaces the previous message's request; a null URL ends
        // on the placeholder, because no error or fallback drawable is set.
        Glide.with(itemView.getContext()).load(url).placeholder(R.drawable.bg_gift_placeholder).into(gift);
    }
}
