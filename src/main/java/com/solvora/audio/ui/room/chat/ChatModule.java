/*
 * Connects a room's chat list view to an IM presenter, turns taps on chat messages into room
 * actions, and opens a reusable input dialog for writing messages. `bindInfo` must run before
 * `init`, and `init` before `showInputLayout`, `scrollToBottom` or `bindMsgCallback`, because
 * those use the stored layout, presenter and activity without null checks. The input dialog is
 * created on the first `showInputLayout` call and kept until room teardown. Permission results,
 * activity results and panel height changes reach the dialog or activity only while these exist.
 * `onRoomDestroy` dismisses the dialog, detaches the layout, destroys the presenter and clears the
 * activity.
 */
package com.solvora.audio.ui.room.chat;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.solvora.audio.R;
import com.solvora.audio.ui.RoomActivity;
import com.solvora.audio.ui.RoomOutsideActivity;
import com.solvora.audio.ui.room.RoomHelper;
import com.solvora.audio.ui.room.base.BaseRoomModule;
import com.solvora.audio.ui.room.base.IView;
import com.solvora.audio.ui.room.follow.FollowModule;
import com.solvora.audio.ui.room.greet.GreetModule;
import com.solvora.audio.ui.room.model.RoomConfigModel;
import com.solvora.audio.ui.room.model.RoomModel;
import com.solvora.audio.ui.room.newuser.NewUserEnterRoomModule;
import com.solvora.gobelieve.model.ToUser;
import com.solvora.gobelieve.view.MsgType;
import com.solvora.newim.IMLiveManager;
import com.solvora.newim.callback.IMClickAvatarListener;
import com.solvora.newim.callback.IMClickItemListener;
import com.solvora.newim.callback.IMMessageRetryListener;
import com.solvora.newim.model.IMBaseMessage;
import com.solvora.newim.model.IMNewUserSendGiftMessage;
import com.solvora.newim.model.IMTextMessage;
import com.solvora.newim.presenter.IMLiveChatContract;
import com.solvora.newim.presenter.IMLiveChatPresenter;
import com.solvora.newim.widget.IMAudioChatLayout;
import com.solvora.newim.widget.InputDialogFragment;
import com.cynefen.common.analytics.Analytics;

import model.AudienceInfo;

import util.NumberUtils;
import util.ToastUtils;

public class ChatModule extends BaseRoomModule<IView> implements InputDialogFragment.PanelHeightStatusListener {
    private RoomActivity activity;
    private IMLiveChatContract.Presenter imLiveChatPresenter;
    private InputDialogFragment inputDialogFragment;
    private IMAudioChatLayout imAudioChatLayout;

    /**
     * The base module gets no view here; the chat view is supplied later through `bindInfo`.
     */
    public ChatModule() {
        super(null);
    }

    /**
     * Only stores the references, with no checks, so a null layout fails later in `init`.
     */
    public void bindInfo(RoomActivity activity, IMAudioChatLayout imAudioChatLayout) {
        this.activity = activity;
        this.imAudioChatLayout = imAudioChatLayout;
    }

    /**
     * Before the first `showInputLayout` call, or after teardown, the dialog is null and the
     * result is dropped.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (inputDialogFragment == null) return;
        inputDialogFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRoomDestroy(boolean isBackPressed) {
        super.onRoomDestroy(isBackPressed);
        // `getDialog()` can be null when the dialog was never shown, so it is checked before
        // `isShowing()`.
        if (inputDialogFragment != null && inputDialogFragment.getDialog() != null && inputDialogFragment.getDialog().isShowing()) {
            inputDialogFragment.dismiss();
        }
        inputDialogFragment = null;
        if (imAudioChatLayout != null) {
            ((ViewGroup) imAudioChatLayout.getParent()).removeView(imAudioChatLayout);
            imAudioChatLayout = null;
        }
        if (imLiveChatPresenter != null) {
            imLiveChatPresenter.destroy();
            imLiveChatPresenter = null;
        }
        // With the activity cleared, `onPanelHeightChange` returns early and `checkSend` stops
        // blocking messages.
        activity = null;
    }

    @Override
    public void onRoomResume() {

    }

    @Override
    public void onRoomPause() {

    }

    public void init() {
        // The presenter wraps the layout, and the layout gets the same object back, so the two
        // refer to each other; the cast needs this concrete presenter class.
        imLiveChatPresenter = new IMLiveChatPresenter(imAudioChatLayout);
        imAudioChatLayout.setPresenter((IMLiveChatPresenter) imLiveChatPresenter, null);
        imAudioChatLayout.setClickAvatarListener(new IMClickAvatarListener() {
            @Override
            public void onClickAvatar(IMBaseMessage message) {
                // A parsed user id of 0 is skipped, as are messages with from type 1011, so no
                // user card opens for either.
                int target = NumberUtils.toInt(message.getUserId());
                if (target == 0 || message.getFromType() == 1011) return;
                AudienceInfo audienceInfo = new AudienceInfo();
                audienceInfo.setUserId(target);
                audienceInfo.setNickname(message.getNickname());
                audienceInfo.setAvatar(message.getAvatar());
                audienceInfo.setGender(message.getGender());
                activity.showUserCard(audienceInfo);
                // Reported only after a card was actually shown, tagged with the IM origin and the
                // current room id.
                Analytics.INSTANCE.event("click_usercard").addParams("origin", "by_im").addParams("room_id", RoomModel.getInstance().getRoomId()).report();
            }
        });
        // Both retry callbacks report the same event, so one resend may be counted twice if the
        // layout calls both.
        imAudioChatLayout.setMessageRetryListener(new IMMessageRetryListener() {
            @Override
            public void onMessageRetry(IMBaseMessage iMBaseMessage) {
                Analytics.INSTANCE.event("resend_im_message").report();
            }

            @Override
            public void onMessageRetryReport() {
                Analytics.INSTANCE.event("resend_im_message").report();
            }
        });

        imAudioChatLayout.setClickItemListener(new IMClickItemListener() {
            @Override
            public void onItemClick(Object object) {
                // The room helper gets the first chance at the click; when it returns true,
                // nothing below runs.
                if (RoomHelper.getInstance().onAudioChatItemClient(activity, object)) return;
                // Text messages are tested first, so a text message never reaches the base-message
                // branches below, even when its chat type matches one of them.
                if (object instanceof IMTextMessage) {
                    final IMTextMessage imTextMessage = (IMTextMessage) object;
                    // For a non-owner, a from type 1011 message is not consumed here and falls
                    // through to the chat-type checks.
                    if (imTextMessage.getFromType() == 1011 && RoomModel.getInstance().isOwner()) {
                        activity.showGameMenu();
                    } else if (imTextMessage.getChatMsgType() == MsgType.MSG_TYPE_FAST_CHANGE_ROOM) {
                        Analytics.INSTANCE.event("Click_Change_Room_Invite").report();
                        activity.fastChangeRoom(imTextMessage.getRoomId());
                    } else if (imTextMessage.getChatMsgType() == MsgType.MSG_TYPE_FIND_FRIENDS) {
                        Analytics.INSTANCE.event("edit_fribroadcast").report();
                        // The waiting dialog is shown before the check starts; this module does
                        // not dismiss it.
                        activity.showDefaultWaitingDialog();
                        activity.sendFindFriendsCheck(activity);
                    }
                } else if (object instanceof IMBaseMessage) {
                    IMBaseMessage imBaseMessage = (IMBaseMessage) object;
                    if (imBaseMessage.getChatMsgType() == MsgType.MSG_TYPE_GREET_REMIND) {
                        // Each helper module can be absent, and then the click is silently
                        // ignored.
                        GreetModule greetModule = RoomHelper.getInstance().getGreetModule();
                        if (greetModule != null)
                            greetModule.onGreetClick();
                    } else if (imBaseMessage.getChatMsgType() == MsgType.MSG_TYPE_FOLLOW_REMIND) {
                        FollowModule followModule = RoomHelper.getInstance().getFollowModule();
                        if (followModule != null) {
                            followModule.onFollowClick();
                        }
                    } else if (imBaseMessage.getChatMsgType() == MsgType.MSG_TYPE_NEW_USER_SEND_GIFT) {
                        NewUserEnterRoomModule newUserEnterRoomModule = RoomHelper.getInstance().getNewUserEnterRoomModule();
                        if (newUserEnterRoomModule != null) {
                            newUserEnterRoomModule.onNewUserEnterRoomClick();
                        }
                    } else if (imBaseMessage.getChatMsgType() == MsgType.MSG_TYPE_NEW_USER_WELCOME) {
                        // The welcome and return-gift types act only when the message carries
                        // audience info as `IMNewUserSendGiftMessage`; other instances do nothing.
                        if (object instanceof IMNewUserSendGiftMessage) {
                            activity.showCoinGiftPanel(((IMNewUserSendGiftMessage) object).getAudienceInfo());
                        }
                    } else if (imBaseMessage.getChatMsgType() == MsgType.MSG_TYPE_NEW_USER_RETURN_GIFT) {
                        if (object instanceof IMNewUserSendGiftMessage) {
                            activity.showBagGiftPanel(((IMNewUserSendGiftMessage) object).getAudienceInfo());
                        }
                    }

                }
            }
        });

    }

    public void bindMsgCallback() {
        // Registers the layout on the IM manager singleton so incoming messages are added to this
        // view; it needs a layout set by `bindInfo`.
        IMLiveManager.getInstance().setImMsgAddCallback(imAudioChatLayout);
    }

    public void scrollToBottom() {
        imAudioChatLayout.scrollBottom();
    }

    public void showInputLayout(ToUser toUser) {
        showInputLayout(toUser, null);
    }

    public void showInputLayout(ToUser toUser, View view) {
        // The dialog is built once and reused. Later calls only refresh the image flag here, while
        // the dirty-filter flag, recipient and greet view are reset on every call below.
        if (inputDialogFragment == null) {
            inputDialogFragment = InputDialogFragment.newInstance(false, RoomModel.getInstance().getRoomInfo() != null && RoomModel.getInstance().getRoomInfo().isFinalDirtyNotFilter(), RoomConfigModel.getInstance().enableSendImage());
            inputDialogFragment.setPanelHeightStatusListener(this);
            inputDialogFragment.setPresenter(imLiveChatPresenter);
            inputDialogFragment.setIMChatInputListener(IMLiveManager.getInstance().getIMChatInputListener());
            inputDialogFragment.setSendMessageListener(new InputDialogFragment.SendMessageListener() {
                @Override
                public boolean checkSend() {
                    // Sending is blocked only when room info exists and `isSay` equals "1". For
                    // example, `isSay` of "1" for a plain audience member shows the toast and
                    // returns false, while an owner or manager can still send. A null activity or
                    // null room info always allows sending.
                    if (activity != null && RoomModel.getInstance().getRoomInfo() != null) {
                        if (RoomModel.getInstance().getRoomInfo().getIsSay().equals("1")
                                && !RoomModel.getInstance().isOwner() && !RoomModel.getInstance().isManager()) {
                            ToastUtils.showShortToast(R.string.screen_chat_only_chat);
                            return false;
                        }
                    }
                    return true;
                }
            });

        } else {
            inputDialogFragment.setEnableSendImage(RoomConfigModel.getInstance().enableSendImage());
        }
        // Recomputed on each show so a reused dialog follows the current room's setting.
        inputDialogFragment.setIsDirtyNotFilter(RoomModel.getInstance().getRoomInfo() != null && RoomModel.getInstance().getRoomInfo().isFinalDirtyNotFilter());
        inputDialogFragment.setToUser(toUser);
        if (view != null) {
            // The greet view is only set, never cleared, so a view from an earlier call stays on
            // the reused dialog.
            inputDialogFragment.setGreetView(view);
        }
        // When the room activity is hosted inside the outside activity, the dialog uses the host's
        // fragment manager.
        if (activity.getParent() instanceof RoomOutsideActivity) {
            inputDialogFragment.showDialog(((RoomOutsideActivity) activity.getParent()).getSupportFragmentManager());
        } else {
            inputDialogFragment.showDialog(activity.getSupportFragmentManager());
        }
        // The presenter's room id is refreshed after every show, so a reused dialog sends to the
        // current room.
        imLiveChatPresenter.setRoomId(RoomModel.getInstance().getRoomId());
    }

    @Override
    public void onPanelHeightChange(int height) {
        // Returns early after teardown; otherwise it tells the activity about the new height and
        // scrolls so the newest messages stay visible.
        if (activity == null) return;
        activity.onPanelHeightChange(height);
        scrollToBottom();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded only when the dialog has been created.
        if (inputDialogFragment != null)
            inputDialogFragment.onActivityResult(requestCode, resultCode, data);
    }
}
