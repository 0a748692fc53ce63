/*
 * Binds a picture row: the base class fills sender and text, the IMImageMessage URL is loaded into
 * chat_picture, and a tap launches IMImageBrowseActivity with that URL and the image's width and
 * height. For any other message type, both the image and the listener are cleared.
 */
package com.solvora.gobelieve.view.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solvora.gobelieve.view.viewholder.base.AbsChatMsgViewHolder;
import com.solvora.moduleim.R;
import com.solvora.newim.model.IMBaseMessage;
import com.solvora.newim.model.IMImageMessage;
import com.solvora.newim.widget.IMImageBrowseActivity;

/**
 * A picture a user sent; tapping it opens the picture in the image viewer.
 */
public class ChatPictureMsgViewHolder extends AbsChatMsgViewHolder {
    /**
     * The target of both the Glide load and the click listener; the picture layout must contain
     * chat_picture.
     */
    private final ImageView picture;

    private ChatPictureMsgViewHolder(View itemView) {
        super(itemView);
        picture = itemView.findViewById(R.id.chat_picture);
    }

    public static ChatPictureMsgViewHolder newInstance(LayoutInflater inflater, ViewGroup parent) {
        return new ChatPictureMsgViewHolder(inflater.inflate(R.layout.moduleim_chat_item_picture, parent, false));
    }

    @Override
    public void bindData(IMBaseMessage message) {
        super.bindData(message);
        // Without this, a recycled row would keep the previous message's image and would still
        // open that image when tapped.
        if (!(message instanceof IMImageMessage)) {
            picture.setImageDrawable(null);
            picture.setOnClickListener(null);
            return;
        }
        // Final so the anonymous listener can capture it; each bind installs a fresh listener for
        // the current message.
        final IMImageMessage pictureMessage = (IMImageMessage) message;
        Glide.with(itemView.getContext()).load(pictureMessage.getUrl()).into(picture);
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taken from the tapped view, so the viewer starts from the context that hosts the
                // row.
                Context context = v.getContext();
                // The viewer receives the URL, width and height under its own extra keys.
                context.startActivity(new Intent(context, IMImageBrowseActivity.class)
                        .putExtra(IMImageBrowseActivity.EXTRA_DATA_PATH, pictureMessage.getUrl())
                        .putExtra(IMImageBrowseActivity.EXTRA_DATA_WIDTH, pictureMessage.getWidth())
                        .putExtra(IMImageBrowseActivity.EXTRA_DATA_HEIGHT, pictureMessage.getHeight()));
            }
        });
    }
}
