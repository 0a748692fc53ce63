/*
 * Builds the voice room screen. initView records the room id and origin in RoomModel and wires the
 * IM and voice-engine callbacks through the RoomCallbacks singleton. It then creates the chat,
 * seat, gift, music, KTV, red-packet and game modules, registers them with the RoomHelper
 * singleton, and asks for the room's info. The room is joined only once that info arrives in
 * roomInfoCallBack, which also builds the seats and readies the games. IM callbacks are posted to
 * the UI thread before they touch views or modules, and onDestroy releases the modules, the
 * callbacks and the room session.
 */
package com.solvora.audio.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import bean.imbasebean.IMMessageData;
import bean.imbasebean.IMMessageDataCustom;

import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;
import com.solvora.audio.R;
import com.solvora.audio.app.ActivityStarter;
import com.solvora.audio.audio.ARManager;
import com.solvora.audio.bean.AudioRoomInfoV3;
import com.solvora.audio.bean.FindFriendsCheckBean;
import com.solvora.audio.bean.ShareInfo;
import com.solvora.audio.feature.music.MusicModule;
import com.solvora.audio.net.HabibiRoomApiHelper;
import com.solvora.audio.ui.games.GamesModule;
import com.solvora.audio.ui.games.game.dart.DartModule;
import com.solvora.audio.ui.games.game.ludo.LudoModule;
import com.solvora.audio.ui.games.game.pkclipdoll.PKClipDollModule;
import com.solvora.audio.ui.games.game.snakeladder.SnakeLadderModule;
import com.solvora.audio.ui.games.game.stool.StoolModule;
import com.solvora.audio.ui.giftRedpackets.GiftBoxRedPacketsModule;
import com.solvora.audio.ui.pet.PetSkillHelper;
import com.solvora.audio.ui.props.RoomTopPropDialog;
import com.solvora.audio.ui.room.IRoomView;
import com.solvora.audio.ui.room.RoomHelper;
import com.solvora.audio.ui.room.RoomPresenter;
import com.solvora.audio.ui.room.base.BaseRoomModule;
import com.solvora.audio.ui.room.callback.IRoomCallBacks;
import com.solvora.audio.ui.room.callback.RoomCallbacks;
import com.solvora.audio.ui.room.chat.ChatModule;
import com.solvora.audio.ui.room.follow.FollowModule;
import com.solvora.audio.ui.room.gift.GiftModule;
import com.solvora.audio.ui.room.giftshow.GiftShowModule;
import com.solvora.audio.ui.room.greet.GreetModule;
import com.solvora.audio.ui.room.ktv.KtvModule;
import com.solvora.audio.ui.room.mic.MicModule;
import com.solvora.audio.ui.room.mic.callback.MicRoomOperateCallBack;
import com.solvora.audio.ui.room.mic.view.MicView;
import com.solvora.audio.ui.room.model.RoomModel;
import com.solvora.audio.ui.room.newuser.NewUserEnterRoomModule;
import com.solvora.audio.ui.room.presenter.RoomOtherFunctionPresenter;
import com.solvora.audio.ui.room.redpackets.RedPacketsModule;
import com.solvora.gobelieve.GoIMAudioManager;
import com.solvora.libhabibicommon.ui.HabibiActivity;
import com.solvora.message.util.DisplayCutoutUtil;
import com.solvora.newim.model.IMBaseMessage;
import com.solvora.newim.widget.IMAudioChatLayout;
import com.trello.rxlifecycle.LifecycleProvider;

import java.util.ArrayList;
import java.util.List;

import event.RoomActivityEvent;
import gift.MallGiftListFragment;
import gift.bean.GiftReceiver;
import manage.HabibiModuleManager;
import model.AudienceInfo;
import model.LiveGiftBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import util.NumberUtils;
import util.ToastUtils;
import util.UIThreadUtils;

/**
 * A voice room: its name and audience, the seats, the chat and the gifts. It loads the room,
 * joins its voice channel and IM group, and hands every IM message to the room's modules; what no
 * module takes goes to the presenter.
 */
public class RoomActivity extends HabibiActivity implements IRoomView, IRoomCallBacks, MicRoomOperateCallBack {
    private TextView tvRoomName;
    private TextView tvOnline;
    private MicView micView;
    private IMAudioChatLayout chatLayout;
    /**
     * Handles joining, leaving and switching user; otherFunctionPresenter comes from it and takes
     * unclaimed events, sharing, room info and games.
     */
    private RoomPresenter presenter;
    private RoomOtherFunctionPresenter otherFunctionPresenter;
    private ChatModule chatModule;
    private MicModule micModule;
    private GiftModule giftModule;
    private RedPacketsModule redPacketsModule;
    private PetSkillHelper petSkillHelper;
    /**
     * Created on the first showDefaultWaitingDialog and reused after that, so it stays null until
     * a dialog has been shown.
     */
    private ProgressDialog waitingDialog;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_room;
    }

    @Override
    protected void initView() {
        // Runs first so that RoomModel holds the room id before any module reads it, as
        // giftBoxModule.initData does below; either extra is null if the starter did not put it.
        RoomModel.getInstance().enterRoom(getIntent().getStringExtra(ActivityStarter.KEY_ROOM_ID),
                getIntent().getStringExtra(ActivityStarter.KEY_ORIGIN));
        DisplayCutoutUtil.adaptNotchInScreen(this, findViewById(R.id.room_notch_space));
        tvRoomName = findViewById(R.id.tv_room_name);
        tvOnline = findViewById(R.id.tv_room_online);
        micView = findViewById(R.id.room_mic_view);
        chatLayout = findViewById(R.id.room_chat_layout);
        View bottomBar = findViewById(R.id.room_bottom_bar);
        // These handlers read chatModule, giftModule, micModule and otherFunctionPresenter at tap
        // time; those fields are assigned further down in this method.
        findViewById(R.id.tv_room_input).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatModule.showInputLayout(null);
            }
        });
        findViewById(R.id.tv_room_gift).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giftModule.showGiftPanel((List<GiftReceiver>) null, false);
            }
        });
        findViewById(R.id.tv_room_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otherFunctionPresenter.getShareInfo(RoomActivity.this);
            }
        });
        findViewById(R.id.tv_room_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // roomInfoCallBack shows this button only to the room's owner.
                micModule.setMicTheme("mic_theme");
            }
        });
        findViewById(R.id.tv_room_top_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new RoomTopPropDialog(RoomActivity.this).show();
            }
        });
        findViewById(R.id.tv_room_red_packets).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HabibiModuleManager.INSTANCE.getAudioRoomManager().showRedPackets(RoomActivity.this);
            }
        });
        findViewById(R.id.iv_room_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // RoomCallbacks is bound to this activity before its handlers go to the IM manager and the
        // voice engine; onDestroy removes the engine handler and then clears the callbacks.
        RoomCallbacks callbacks = RoomCallbacks.getInstance();
        callbacks.init(this);
        GoIMAudioManager im = GoIMAudioManager.getInstance();
        im.setImSendTypeCallback(callbacks.getImSendTypeCallback());
        im.setReportImageCallback(callbacks.getReportImageCallback());
        im.setImGameMsgCallback(callbacks.getImGameMsgCallback());
        im.setIMHistoryMsgCallback(callbacks.getImHistoryMsgCallback());
        ARManager.getInstance().setAGEventHandler(callbacks.getAgEventHandler());

        // The presenter exists before the modules, but the room-info request that drives the join
        // is sent only at the end of this method, after every module is registered.
        presenter = new RoomPresenter(this);
        otherFunctionPresenter = presenter.getOtherFunctionPresenter();

        chatModule = new ChatModule();
        chatModule.bindInfo(this, chatLayout);
        chatModule.init();
        chatModule.bindMsgCallback();
        micModule = new MicModule(micView);
        micModule.bindActivity(this, this);
        petSkillHelper = new PetSkillHelper(findViewById(R.id.room_pet_skill));
        GreetModule greetModule = new GreetModule();
        greetModule.bindInfo(this, bottomBar);
        GiftShowModule giftShowModule = new GiftShowModule();
        giftShowModule.bindInfo(this, chatLayout, findViewById(R.id.room_gift_container),
                findViewById(R.id.room_big_gift), findViewById(R.id.room_full_screen_gift));
        // Final so the music button's handler can reach it; the dialog opens only while the user
        // holds a seat, otherwise a toast asks them to take one.
        final MusicModule musicModule = new MusicModule();
        musicModule.bindActivity(this);
        findViewById(R.id.tv_room_music).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RoomHelper.getInstance().isSelfOnMic()) {
                    musicModule.showMusicDialog();
                } else {
                    ToastUtils.showShortToast(R.string.room_take_seat_first);
                }
            }
        });
        KtvModule ktvModule = new KtvModule(findViewById(R.id.room_ktv_view));
        ktvModule.bindActivity(this);
        giftModule = new GiftModule();
        giftModule.bindActivity(this);
        // Combos shown by the gift animation module are reported back to the gift panel module.
        giftShowModule.setComboListener(giftModule);
        // Each module registered here gets resume, pause and destroy from this activity through
        // RoomHelper and is offered incoming IM messages first.
        RoomHelper helper = RoomHelper.getInstance();
        helper.register(chatModule);
        helper.register(micModule);
        helper.register(giftModule);
        helper.register(giftShowModule);
        helper.register(greetModule);
        helper.register(new FollowModule(this));
        helper.register(new NewUserEnterRoomModule());
        helper.register(musicModule);
        helper.register(ktvModule);
        redPacketsModule = new RedPacketsModule(false);
        helper.register(redPacketsModule);
        // initData needs the room id that enterRoom stored at the top of this method.
        GiftBoxRedPacketsModule giftBoxModule = new GiftBoxRedPacketsModule(false);
        giftBoxModule.bindInfo(this, findViewById(R.id.room_giftbox_entry), findViewById(R.id.tv_giftbox_time),
                findViewById(R.id.tv_giftbox_count), HabibiModuleManager.INSTANCE.getUserCenterManager().getUserCoin());
        giftBoxModule.initData(RoomModel.getInstance().getRoomId());
        helper.register(giftBoxModule);
        // All five games share one entry view, and each game's setGameIn sets its own icon and
        // click handler on it, so the game shown last owns the entry; the Games fields not set
        // here stay null.
        GamesModule.Games games = new GamesModule.Games();
        games.dart = new DartModule(this, findViewById(R.id.room_game_entry));
        games.stool = new StoolModule(this, findViewById(R.id.room_game_entry));
        games.ludo = new LudoModule(this, findViewById(R.id.room_game_entry));
        games.snakeLadder = new SnakeLadderModule(this, findViewById(R.id.room_game_entry));
        games.pkClipDoll = new PKClipDollModule(this, findViewById(R.id.room_game_entry));
        helper.register(new GamesModule(games));

        // The EventBus registration is matched by the unregister at the start of onDestroy.
        greetModule.startGreetingCountDown(this);
        EventBus.getDefault().register(this);
        // The answer arrives in roomInfoCallBack, which finishes the setup.
        otherFunctionPresenter.getRoomInfoByRoomId(this);
    }

    @Override
    public void roomInfoCallBack(AudioRoomInfoV3 audioRoomInfoV3) {
        // Stored before isOwner is read below, so the owner check sees this room.
        RoomModel.getInstance().setRoomInfo(audioRoomInfoV3);
        // A response without inner room info keeps the current title but still goes on to join.
        if (audioRoomInfoV3.getRoomInfo() != null) {
            tvRoomName.setText(audioRoomInfoV3.getRoomInfo().getName());
        }
        micModule.initMicView(false);
        findViewById(R.id.tv_room_layout).setVisibility(RoomModel.getInstance().isOwner() ? View.VISIBLE : View.GONE);
        otherFunctionPresenter.initGames();
        // Joining comes last, after the seats are built and the games are readied.
        presenter.joinRoom(this);
    }

    @Override
    public void updateAudience(int onlineCount) {
        // The count is filled into the online-count string, for example 12 shows the text with 12.
        tvOnline.setText(getString(R.string.room_online_count, onlineCount));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Modules resume after the activity does and pause before it, so each pair mirrors the
        // other.
        for (BaseRoomModule module : RoomHelper.getInstance().getModules()) {
            module.onRoomResume();
        }
    }

    @Override
    protected void onPause() {
        for (BaseRoomModule module : RoomHelper.getInstance().getModules()) {
            module.onRoomPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Modules are destroyed first and told whether the activity is finishing rather than being
        // recreated; then the pet helper, the engine handler, the room session and the shared
        // callbacks are released.
        RoomHelper.getInstance().destroyAll(isFinishing());
        petSkillHelper.onDestroy();
        RoomCallbacks callbacks = RoomCallbacks.getInstance();
        ARManager.getInstance().removeAGEventHandler(callbacks.getAgEventHandler());
        presenter.leaveRoom();
        callbacks.clear();
        // Dismissing here keeps a showing progress dialog from outliving the activity's window.
        dismissDefaultWaitingDialog();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the chat module receives activity results.
        chatModule.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both the chat and seat modules receive every permission result.
        chatModule.onRequestPermissionsResult(requestCode, permissions, grantResults);
        micModule.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // ---- IM messages and engine events, on the UI thread ----

    @Override
    public void onCallBackHandleMessage(final IMMessageData message) {
        // Posted to the UI thread because modules and presenters update views.
        UIThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // When a module claims the message, handling ends here; otherwise the event name
                // picks a presenter handler, so an unclaimed pk_info goes to handlePKInfo and any
                // unlisted event goes to onUnknowMsg.
                if (RoomHelper.getInstance().handleIMMessage(message)) {
                    return;
                }
                String event = message.getEvent();
                if ("room_notify".equals(event)) {
                    otherFunctionPresenter.onNotifMsg(message);
                } else if ("global_forbid".equals(event)) {
                    otherFunctionPresenter.onGlobalForbid(message);
                } else if ("grab_treasure".equals(event)) {
                    otherFunctionPresenter.ongrabTreasure(message);
                } else if ("pk_info".equals(event)) {
                    otherFunctionPresenter.handlePKInfo(message);
                } else {
                    otherFunctionPresenter.onUnknowMsg(message);
                }
            }
        });
    }

    @Override
    public void onCallBackHandleCustomMessage(final IMMessageDataCustom message) {
        UIThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The pet skill plays only when no module claims the custom message and its event
                // code equals this fixed code; other unclaimed codes are dropped.
                if (!RoomHelper.getInstance().handleCustomIMMessage(message) && "10520001".equals(message.getEventCode())) {
                    petSkillHelper.onPetSkill(message);
                }
            }
        });
    }

    @Override
    public void onCallBackHandleDanmakuMsg(final IMBaseMessage message) {
        UIThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Danmaku messages skip the modules and go straight back to the IM manager.
                GoIMAudioManager.getInstance().addIMBaseMsg(message);
            }
        });
    }

    @Override
    public void onCallBackHandleUnsupportMessage(final String tip) {
        UIThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Text for a message the IM layer cannot show takes the same fallback as unknown
                // events.
                otherFunctionPresenter.onUnknowMsg(tip);
            }
        });
    }

    @Override
    public void onCallBackHandleCMDMsg(final IMBaseMessage message) {
        UIThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Command messages go only to RoomHelper; nothing here handles one that no module
                // takes.
                RoomHelper.getInstance().handleCMDMessage(message);
            }
        });
    }

    @Override
    public void onAgoraError(int code) {
        // Shows the voice engine's error code in a long toast.
        ToastUtils.showLongToast(getString(R.string.room_voice_error, code));
    }

    @Override
    public void onCallBackUpdateSpeakingAnim(final int position, final boolean speaking) {
        UIThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // position is the seat index, and speaking starts or stops that seat's animation.
                micModule.updateSpeakingAnim(position, speaking);
            }
        });
    }

    /**
     * The room's title is dimmed while the IM link is down.
     */
    @Override
    public void onIMStateChange(final boolean connected) {
        UIThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                tvRoomName.setAlpha(connected ? 1f : 0.5f);
            }
        });
    }

    @Override
    public void onCallBackShowConfirmDialog(final String message, final boolean finish) {
        UIThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The post may run after finish was called, and no dialog is shown for a finishing
                // activity.
                if (isFinishing()) {
                    return;
                }
                // Not cancelable, so the user has to press OK; the room closes on OK only when
                // finish was true.
                new AlertDialog.Builder(RoomActivity.this)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (finish) {
                                    finish();
                                }
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    public Context onCallBackGetContext() {
        // Returns this activity so that callbacks and modules get a Context from it.
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }

    // ---- what the room's modules and presenters ask of the screen ----

    @Override
    public void showDefaultWaitingDialog() {
        // Built once with the waiting text; later calls show the same instance again.
        if (waitingDialog == null) {
            waitingDialog = new ProgressDialog(this);
            waitingDialog.setMessage(getString(R.string.room_waiting));
        }
        waitingDialog.show();
    }

    @Override
    public void dismissDefaultWaitingDialog() {
        // The null check covers calls made before any dialog was shown, such as the one in
        // onDestroy.
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
    }

    @Override
    public void showShareDialog(ShareInfo shareInfo) {
        // Title and URL go out as one plain-text line, for example title "Room" and URL u give
        // "Room u".
        startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, shareInfo.getTitle() + " " + shareInfo.getUrl()), null));
    }

    @Override
    public void showFindFriendsDialog(FindFriendsCheckBean bean) {
        // The typed text is broadcast as it is; success does nothing and failure toasts the
        // server's message.
        final EditText input = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle(R.string.room_find_friends)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HabibiRoomApiHelper.getInstance().broadcastfriends(input.getText().toString(), new RxSubscriber<Void>() {
                            @Override
                            public void onNext(Void aVoid) {
                            }

                            @Override
                            public void onError(AppException e) {
                                ToastUtils.showLongToast(e.getMessage());
                            }
                        });
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void showCountDownDialog(long seconds) {
        // seconds is filled into the wait text, for example 30 shows the text with 30.
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.room_find_friends_wait, seconds))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void onShowGameTip() {
        ToastUtils.showShortToast(R.string.room_game_tip);
    }

    public void showUserCard(AudienceInfo audienceInfo) {
        new AlertDialog.Builder(this)
                .setTitle(audienceInfo.getNickname())
                .setMessage(getString(R.string.room_user_id, audienceInfo.getUserId()))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void showGameMenu() {
        GamesModule games = RoomHelper.getInstance().getGamesModule();
        // A toast appears when no GamesModule is registered or when the room runs no game it
        // knows.
        if (games == null || !games.openRoomGame()) {
            ToastUtils.showShortToast(R.string.room_no_games);
        }
    }

    public void fastChangeRoom(String roomId) {
        // The new room is started with origin fast_change before this one finishes.
        ActivityStarter.enterRoom(this, roomId, "fast_change");
        finish();
    }

    public void sendFindFriendsCheck(LifecycleProvider provider) {
        otherFunctionPresenter.sendFindFriendsCheck(provider);
    }

    public void showCoinGiftPanel(AudienceInfo audienceInfo) {
        giftModule.showGiftPanel(audienceInfo, true);
    }

    public void showBagGiftPanel(AudienceInfo audienceInfo) {
        giftModule.showGiftPanel(audienceInfo, false);
    }

    /**
     * The gift panel with these users chosen and, when given, this gift.
     */
    public void showMutiGifter(List<Integer> toUserIdList, int giftId, String items, LiveGiftBean giftBean) {
        // A given gift is handed to MallGiftListFragment as the last action gift before the panel
        // opens.
        if (giftBean != null) {
            MallGiftListFragment.setLastActionLiveGift(giftBean);
        }
        List<GiftReceiver> receivers = new ArrayList<>();
        // Each user id becomes a receiver with the id as text in both fields, for example 42 gives
        // ("42", "42").
        for (Integer userId : toUserIdList) {
            receivers.add(new GiftReceiver(String.valueOf(userId), String.valueOf(userId)));
        }
        giftModule.showGiftPanel(receivers, false);
    }

    public void showRedPackets() {
        // Uses the stored room id and this activity's fragment manager.
        redPacketsModule.showRedPacketsDialog(this, RoomModel.getInstance().getRoomId(), getSupportFragmentManager());
    }

    /**
     * Another screen asks the room for something: code 5, the send dialog of red packets.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomActivityEvent(RoomActivityEvent event) {
        if (event.getCode() == 5) {
            showRedPackets();
        } else if (event.getCode() == 6) {
            presenter.switchUser(this);
        }
    }

    /**
     * The chat moves up with the input panel.
     */
    public void onPanelHeightChange(int height) {
        // Negative so the chat rises by the panel's height, for example 300 moves it up 300 pixels
        // and 0 puts it back.
        chatLayout.setTranslationY(-height);
    }

    /**
     * A gift flies to the receiver's seat.
     */
    public void onAnimationGiftToMic(String url, String receiverId, boolean isPackGift) {
        // -1 stands for no seat; it is used when there is no seat model and checked again after
        // the lookup of the receiver id parsed to a number.
        int position = micModule.getMicModel() == null ? -1
                : micModule.getMicModel().getPositionByUserId(NumberUtils.toInt(receiverId));
        if (position != -1) {
            // Only a seated receiver shows the received-gift text as an emotion on its seat.
            micView.showEmotion(position, getString(R.string.room_gift_received));
        }
    }
}
