/*
 * Shows the room chat in a RecyclerView whose adapter reads the shared messages list directly. New
 * lines come in through addMsg, which posts the append, the insert notice and the scroll together
 * onto the UI thread. The adapter asks MsgViewHolderFactory for a holder per chat type and rebinds
 * the click listeners on every bind. A tap on a line that failed to send removes it, tells the
 * retry listener and hands it to the presenter's resendMessage. The presenter's destroy removes
 * this layout from the IM manager's add callbacks, so no more lines arrive after that.
 */
package com.solvora.newim.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvora.gobelieve.view.MsgType;
import com.solvora.gobelieve.view.MsgViewHolderFactory;
import com.solvora.gobelieve.view.viewholder.base.AbsChatMsgViewHolder;
import com.solvora.model.UserAttributesBean;
import com.solvora.model.UsingCommodities;
import com.solvora.moduleim.R;
import com.solvora.newim.callback.IMClickAvatarListener;
import com.solvora.newim.callback.IMClickItemListener;
import com.solvora.newim.callback.IMMessageRetryListener;
import com.solvora.newim.callback.IMMsgAddCallback;
import com.solvora.newim.model.IMBaseMessage;
import com.solvora.newim.model.IMGiftMessage;
import com.solvora.newim.presenter.IMLiveChatContract;
import com.solvora.newim.presenter.IMLiveChatPresenter;

import java.util.ArrayList;
import java.util.List;

import model.BoardInfo;
import util.ResUtils;
import util.UIThreadUtils;

/**
 * The room chat: each line in the row its chat type asks for (see MsgViewHolderFactory). Tapping
 * a row's avatar calls the avatar listener, tapping the row the item listener; a line that was
 * not sent is retried when tapped.
 */
public class IMAudioChatLayout extends FrameLayout implements IMLiveChatContract.View, IMMsgAddCallback {
    /**
     * The only store of lines: every adapter method indexes into it, so each change must be
     * followed by a matching notify call.
     */
    private final List<IMBaseMessage> messages = new ArrayList<>();
    private final RecyclerView recyclerView;
    private final ChatAdapter adapter = new ChatAdapter();
    /**
     * Stays null until setPresenter is called; until then a tapped failed line reaches only the
     * retry listener.
     */
    private IMLiveChatPresenter presenter;
    private IMClickAvatarListener clickAvatarListener;
    private IMMessageRetryListener messageRetryListener;
    private IMClickItemListener clickItemListener;

    public IMAudioChatLayout(Context context) {
        this(context, null);
    }

    /**
     * The list is built in code rather than inflated, and a default vertical LinearLayoutManager
     * puts the oldest line at the top.
     */
    public IMAudioChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The presenter resends failed lines; messages are lines to show at once, or null.
     */
    public void setPresenter(IMLiveChatPresenter presenter, List<IMBaseMessage> messages) {
        this.presenter = presenter;
        // Given lines are appended after any already shown, not put in their place; passing null
        // leaves the list as it is.
        if (messages != null) {
            this.messages.addAll(messages);
            // Many rows arrive at once, so a full refresh is used instead of per-item insert
            // notices.
            adapter.notifyDataSetChanged();
            scrollBottom();
        }
    }

    public void setClickAvatarListener(IMClickAvatarListener clickAvatarListener) {
        this.clickAvatarListener = clickAvatarListener;
    }

    public void setMessageRetryListener(IMMessageRetryListener messageRetryListener) {
        this.messageRetryListener = messageRetryListener;
    }

    public void setClickItemListener(IMClickItemListener clickItemListener) {
        this.clickItemListener = clickItemListener;
    }

    public void scrollBottom() {
        // An empty list has no last position, and scrolling to -1 is avoided.
        if (!messages.isEmpty()) {
            recyclerView.scrollToPosition(messages.size() - 1);
        }
    }

    /**
     * The lines shown, oldest first.
     */
    public List<IMBaseMessage> getMessages() {
        // Returns a copy, so a caller that changes the result cannot change the adapter's list
        // without a notify call.
        return new ArrayList<>(messages);
    }

    public void clearMessages() {
        messages.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void addMsg(final IMBaseMessage message) {
        // The append and its notice are posted together onto the UI thread, so the adapter never
        // sees a size it was not told about.
        UIThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                messages.add(message);
                // The new line's index is the old size, e.g. with 3 lines shown the new one sits
                // at 3.
                adapter.notifyItemInserted(messages.size() - 1);
                scrollBottom();
            }
        });
    }

    @Override
    public void refreshMsg() {
        // Redraws every row without changing the list, for lines already shown whose fields
        // changed in place.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void addSendGiftMsg(String uid, String name, String avatar, String gender, String receiverName, String giftUrl,
                               String num, String tag, UserAttributesBean userAttributes, List<UsingCommodities> usingCommodities,
                               BoardInfo dayBoard, BoardInfo weeklyBoard) {
        addMsg(giftLine(MsgType.MSG_TYPE_GIFT, ResUtils.getString(R.string.im_send_gift, receiverName, num), uid, name, avatar, gender, giftUrl));
    }

    @Override
    public void addSendGiftBlindMsg(String uid, String name, String avatar, String gender, String receiverName, String giftUrl,
                                    String num, String tag, UserAttributesBean userAttributes, List<UsingCommodities> usingCommodities,
                                    BoardInfo dayBoard, BoardInfo weeklyBoard) {
        addMsg(giftLine(MsgType.MSG_TYPE_GIFT_BLIND, ResUtils.getString(R.string.im_send_gift_blind, receiverName, num), uid, name, avatar, gender, giftUrl));
    }

    /**
     * A gift's chat line: type is 7, or 40 for a blind box.
     */
    public static IMBaseMessage giftLine(int type, String text, String uid, String name, String avatar, String gender, String giftUrl) {
        // Sets only the fields a row reads. The line is not added here: addSendGiftMsg and
        // addSendGiftBlindMsg pass it to addMsg.
        IMGiftMessage message = new IMGiftMessage();
        message.setGiftUrl(giftUrl);
        message.setChatMsgType(type);
        message.setText(text);
        message.setUserId(uid);
        message.setNickname(name);
        message.setAvatar(avatar);
        message.setGender(gender);
        return message;
    }

    private void onRowClick(IMBaseMessage message) {
        // Only a line marked as failed is retried. Any other tap goes to the item listener, and
        // with no item listener set it does nothing.
        if (message.isSendFailed()) {
            // A line no longer in the list gives -1 and skips the removal, but it is still passed
            // on for resending.
            int index = messages.indexOf(message);
            if (index >= 0) {
                messages.remove(index);
                adapter.notifyItemRemoved(index);
            }
            // Both the retry listener and the presenter are told, in that order, and either one
            // may be null.
            if (messageRetryListener != null) {
                messageRetryListener.onMessageRetry(message);
            }
            if (presenter != null) {
                presenter.resendMessage(message);
            }
        } else if (clickItemListener != null) {
            clickItemListener.onItemClick(message);
        }
    }

    private class ChatAdapter extends RecyclerView.Adapter<AbsChatMsgViewHolder> {
        @Override
        public int getItemViewType(int position) {
            // The view type is the line's chat type, so only rows of the same type reuse each
            // other's holders.
            return messages.get(position).getChatMsgType();
        }

        @NonNull
        @Override
        public AbsChatMsgViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The factory picks the holder class from viewType, the chat type returned by
            // getItemViewType.
            return MsgViewHolderFactory.getInstance().createViewHolder(LayoutInflater.from(parent.getContext()), parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull AbsChatMsgViewHolder holder, int position) {
            // The line is captured per bind, and both click listeners are set again on every bind,
            // so a recycled holder never acts on the line it showed before.
            final IMBaseMessage message = messages.get(position);
            holder.bindData(message);
            View avatar = holder.getAvatarView();
            // A holder whose layout has no avatar returns null, and then no avatar click is wired.
            if (avatar != null) {
                avatar.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at click time, so one set after binding still takes
                        // effect.
                        if (clickAvatarListener != null) {
                            clickAvatarListener.onClickAvatar(message);
                        }
                    }
                });
            }
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRowClick(message);
                }
            });
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }
}
