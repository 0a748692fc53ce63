/*
 * Runs the in-room seat-grabbing round screen: it lays out the alive players' avatars, drives the
 * game view of stools, and counts down first to the round start and then through the grab window.
 * Its state lives in the shared RoomGameInfo held by ConfigManager, which initData, refreshData
 * and the new-round handler read or rewrite; refreshUsers must run before showAvatars or
 * startRound, because both depend on the rebuilt players list. A local grab goes from the game
 * view callback to the grab request and, on success, flies the user's own avatar onto the chosen
 * stool. EventBus messages move other players' avatars, start new rounds and hand over to the
 * result screen on a win. Both countdown subscriptions are cancelled before a rebuild or a new
 * round, so only one timer of each kind drives the text views.
 */
package com.solvora.stool.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.solvora.libcommongameui.bean.BasePlayerInfo;
import com.solvora.libcommongameui.utils.GameUtils;
import com.solvora.stool.R;
import com.solvora.stool.beans.RoomGameInfo;
import com.solvora.stool.beans.StartConfigList;
import com.solvora.stool.broadcasts.remote.StoolRemoteGrabSeatMsg;
import com.solvora.stool.broadcasts.remote.StoolRemoteNewRoundMsg;
import com.solvora.stool.broadcasts.remote.StoolRemoteWinMsg;
import com.solvora.stool.events.EventGetStool;
import com.solvora.stool.httpservice.SofaService;
import com.solvora.stool.utils.ConfigManager;
import com.solvora.stool.utils.HookRoomHelper;
import com.solvora.stool.utils.Utils;
import com.solvora.stool.views.GameView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;
import com.cynefen.utils.image.ImageLoader;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import manage.HabibiModuleManager;

import mvp.base.BaseLoadingFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import util.NumberUtils;
import util.ToastUtils;

public class GameFragment extends BaseLoadingFragment {

    /**
     * Alive players for the current round, rebuilt by refreshUsers in the order of the alive-user
     * list; the avatar row, the avatar lookup and the eight fixed avatar views all index into it.
     */
    private List<BasePlayerInfo> players = new ArrayList<>();
    //laylout层
    private ConstraintLayout avatarsLayout;
    //每个avatar view
    private List<ImageView> avatarViews = new ArrayList<>();
    //每个avatar view 对应的userID
    private List<String> avatarUserIDs = new ArrayList<>();
    /**
     * Round id taken from the room info or from the latest new-round message; it is sent with
     * every grab request.
     */
    private int mRound;
    /**
     * Reset to zero each time startRound begins a round.
     */
    private int getStoolNum;
    private GameView gameView;
    private ImageView ivAward;
    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private ImageView imageView4;
    private ImageView imageView5;
    private ImageView imageView6;
    private ImageView imageView7;
    private ImageView imageView8;
    /**
     * The eight fixed views iv_1 to iv_8 in layout order; the new-round handler fills them from
     * players by index and hides the rest, so players past the eighth get no view in that row.
     */
    private List<ImageView> imageViewList=new ArrayList<>();
    private View curtain;
    private SVGAImageView ivSvga;
    private TextView tvCountDown;
    private TextView tvTitleTurn;
    private TextView tvTitleAward;
    private TextView tvGrapgameCountDown;
    /**
     * Grab-window timer, kept in a field beside countDownSubscription so that
     * clearAllCountDownSubscription can cancel both.
     */
    private Subscription grapDownSubscription;
    private int gameId;
    private Subscription countDownSubscription;
    private static final int MSG_CURRENT_ROUND_TIME_OUT = 1;
    private View rlTurnResult,rlCountDown;
    /**
     * Seconds left in the grab window, decremented on each tick and shown in tvGrapgameCountDown.
     */
    private int grapDownTime = 0;
    /**
     * Seconds left before the round opens, decremented on each tick and shown in tvCountDown.
     */
    private int countdown;

    /**
     * Runs on the main looper and receives the delayed timeout message that countDownOver posts;
     * onDestroy removes any that are still pending. Returning true marks every message as handled.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CURRENT_ROUND_TIME_OUT:
                    Log.d(Utils.TAG,"处理这轮游戏结果");
                    break;
            }
            return true;
        }
    });


    /**
     * The arguments bundle is empty; all game data is read from ConfigManager instead.
     */
    public static GameFragment newInstance() {
        GameFragment fragment = new GameFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Registers for the remote round, grab and win messages; the matching unregister is in
     * onDestroy, so the subscription spans the fragment's whole lifetime rather than just its
     * view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.stool_game_fragment, container, false);
        // Consuming every touch on the root keeps taps from reaching views that lie under the game
        // overlay.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        gameView = rootView.findViewById(R.id.game_view);
        ivSvga= rootView.findViewById(R.id.iv_svga);
        curtain=rootView.findViewById(R.id.curtain);
        tvCountDown= rootView.findViewById(R.id.tv_count_down);
        tvTitleTurn= rootView.findViewById(R.id.tv_title_turn);
        avatarsLayout = rootView.findViewById(R.id.avatars);
        tvGrapgameCountDown= rootView.findViewById(R.id.tv_grapgame_count_down);
        tvTitleAward= rootView.findViewById(R.id.tv_title_award);
        ivAward= rootView.findViewById(R.id.iv_award);
        imageView1 = rootView.findViewById(R.id.iv_1);
        imageViewList.add(imageView1);
        imageView2= rootView.findViewById(R.id.iv_2);
        imageViewList.add(imageView2);
        imageView3 = rootView.findViewById(R.id.iv_3);
        imageViewList.add(imageView3);
        imageView4= rootView.findViewById(R.id.iv_4);
        imageViewList.add(imageView4);
        imageView5 = rootView.findViewById(R.id.iv_5);
        imageViewList.add(imageView5);
        imageView6= rootView.findViewById(R.id.iv_6);
        imageViewList.add(imageView6);
        imageView7 = rootView.findViewById(R.id.iv_7);
        imageViewList.add(imageView7);
        imageView8= rootView.findViewById(R.id.iv_8);
        imageViewList.add(imageView8);
        rlTurnResult= rootView.findViewById(R.id.rl_turn_result);
        rlCountDown=rootView.findViewById(R.id.rl_count_down);
        rootView.findViewById(R.id.iv_stool_scale).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HookRoomHelper.getRoomHelper().closeGameFragment();
            }
        });
        rootView.findViewById(R.id.iv_stool_rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HookRoomHelper.getRoomHelper().openRuleFragment();
            }
        });
        gameView.setGameCallbak(new GameView.GameViewCallbak() {
            @Override
            public String getAavtar(String userId) {
                // Matches by the numeric player id turned into a string; an unknown id gives an
                // empty string.
                for (BasePlayerInfo baseAlivePlayer:players){
                    if(("" + baseAlivePlayer.getId()).equals(userId)){
                        return baseAlivePlayer.getAvatar();
                    }
                }
                return "";
            }

            @Override
            public void callbak(final View view, final String seatId) {//抓好位置回调
                // The waiting state is closed in onNext, or by refreshData after an error.
                onShowWaiting();
                // Sends the room game id, the round held in mRound and the tapped seat id.
                SofaService.getInstance().grab(ConfigManager.getInstance().getRoomGameInfo().getId(), mRound, seatId, new RxSubscriber<Void>() {
                    @Override
                    public void onError(AppException e) {
                        ToastUtils.showLongToast(e.getMessage());
                        // After a failed grab the whole screen is reloaded from the server, so
                        // seats and timers match its state again.
                        refreshData();
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        onCloseWaiting();
                        //找到自己的头像
                        for (int i = 0; i < avatarViews.size(); i++) {
                            final ImageView imageView=avatarViews.get(i);
                            // Only the avatar whose stored id equals the current user's id is
                            // moved; avatarUserIDs shares its indexes with avatarViews.
                            if (!avatarUserIDs.get(i).equals(HabibiModuleManager.INSTANCE.getUserCenterManager().getUserId())) {
                                continue;
                            }
                            View stoolView = gameView.getStoolViewBySeatId(NumberUtils.toInt(seatId));
                            // If no stool matches the seat id, the method returns without
                            // animating or updating any stool.
                            if (stoolView == null) {
                                return;
                            }
                            startAvatarAnimator(imageView, stoolView, new StartAvatarAnimatorCallback() {
                                @Override
                                public void end() {
                                    //刷新凳子
                                    gameView.getStool(view,HabibiModuleManager.INSTANCE.getUserCenterManager().getUserInfo().getAvatar());
                                    // Clearing the listeners once the user's own seat is taken
                                    // stops a second grab in the same round.
                                    gameView.clearAllOnClickListener();
                                }
                            });
                            break;
                        }
                    }
                });
            }
        });
        RoomGameInfo roomGameInfo = ConfigManager.getInstance().getRoomGameInfo();
        ivAward.setImageResource(com.solvora.libcommongameui.R.drawable.icon_gold);
        // Gold is the default icon; a pay type of 1 switches it to diamonds.
        if (roomGameInfo.getPay_type()==1){
            ivAward.setImageResource(com.solvora.libcommongameui.R.drawable.icon_diamonods);
        }
        // Example: with a total reward of 500 the title reads as the win-award string followed by
        // 500 and a trailing space.
        String text=getString(R.string.stool_win_award)+ConfigManager.getInstance().getTotalReward()+" ";
        tvTitleAward.setText(text);
        initData();
        return rootView;
    }

    /**
     * Both countdowns are cancelled first, so that a rebuild through initData does not run a
     * second timer on the same text views. The fresh info is always stored, but the screen is only
     * rebuilt when the status is STATUS_PLAYING.
     */
    private void refreshData(){
        clearAllCountDownSubscription();
        // Fetches fresh room info by the room id of the current room.
        SofaService.getInstance().getRoomGameInfo(HookRoomHelper.getRoomHelper().getRoomId(), new RxSubscriber<RoomGameInfo>() {
            @Override
            public void onError(AppException e) {
                ToastUtils.showShortToast("refreshGame:" + e.getMessage());
                // The waiting overlay opened before a grab is closed on both outcomes.
                onCloseWaiting();
            }

            @Override
            public void onNext(RoomGameInfo roomGameInfo) {
                onCloseWaiting();
                //先更新gameInfo状态
                ConfigManager.getInstance().setRoomGameInfo(roomGameInfo);
                if (roomGameInfo != null && roomGameInfo.getStatus() == RoomGameInfo.STATUS_PLAYING) {
                    initData();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mHandler.removeMessages(MSG_CURRENT_ROUND_TIME_OUT);
        clearAllCountDownSubscription();
    }

    /**
     * Each field is nulled only when it held a still-active subscription that was cancelled here.
     */
    private void clearAllCountDownSubscription() {
        if (countDownSubscription != null && !countDownSubscription.isUnsubscribed()) {
            countDownSubscription.unsubscribe();
            countDownSubscription = null;
        }
        if (grapDownSubscription != null && !grapDownSubscription.isUnsubscribed()) {
            grapDownSubscription.unsubscribe();
            grapDownSubscription = null;
        }
    }

    private void initData() {
        Log.d(Utils.TAG,"initData");
        // Reads the shared room info and start config, so refreshData or the caller must have
        // stored current data before this runs.
        RoomGameInfo roomGameInfo = ConfigManager.getInstance().getRoomGameInfo();
        StartConfigList startConfigList = ConfigManager.getInstance().getStartConfigList();
        // Players must be rebuilt before showAvatars below, which lays them out and divides by
        // their count.
        refreshUsers();
        mRound = roomGameInfo.getRoundId();
        gameId = roomGameInfo.getId();
        showAvatars();
        //当前时间-开始时间-等待时间=已游戏时间
        long roundStart = roomGameInfo.getRoundStart();
        long currentTime = roomGameInfo.getServer_timestamp();
        // The timestamps and config are treated as whole seconds, since the results feed
        // second-based timers. Example: round start 1000, server time 1015, round_countdown 10
        // gives 5 seconds already played; with seat_grab_time 20 the grab window has 15 seconds
        // left.
        int hasPlayGameTime = (int) (currentTime - roundStart - startConfigList.getRound_countdown());
        if (hasPlayGameTime > 0) {//大于等待时间，就是游戏中
            Log.d(Utils.TAG,"大于等待时间，就是游戏中："+hasPlayGameTime);
            int grapLastTime = startConfigList.getSeat_grab_time() - hasPlayGameTime;
            if(grapLastTime>0){
                grapCountDown(grapLastTime);
            }
            // The round-timeout message is scheduled with the grab time that is left.
            countDownOver(grapLastTime);
        } else{//等待中
            Log.d(Utils.TAG,"等待中："+hasPlayGameTime);
            // Example: round start 1000, server time 1004, round_countdown 10 gives -6, so the
            // wait is 6 seconds. At exactly 0 this branch runs with a wait of 0; countDownToShow
            // then completes at once and opens the grab window with the full seat_grab_time.
            int waitTime = -hasPlayGameTime;
            startRound(waitTime,mRound);
        }
        // In the waiting path startRound has already called gameView.start with the same
        // arguments; this call covers the playing path as well.
        refreshSeats();
    }

    private void refreshSeats() {
        // The raw seat status list from the shared room info is passed straight to the game view.
        List seatStatus = ConfigManager.getInstance().getRoomGameInfo().getSeatStatus();
        Log.d(Utils.TAG,"refreshSeats（）,seatStatusList:"+seatStatus.size());
        // The first argument is the game id plus the room id parsed as an int, the same value
        // startRound passes. Integer.valueOf throws NumberFormatException when the room id is not
        // numeric.
        gameView.start(gameId + Integer.valueOf(HookRoomHelper.getRoomHelper().getRoomId()).intValue(),mRound, 1, seatStatus);
    }

    //刷新当前存活的players
    private void refreshUsers(){
        // Keeps only players whose id, as a string, equals an alive user's id; alive users with no
        // player entry are dropped, and the result follows the alive-user order. Clearing the list
        // first means repeated calls never duplicate entries.
        RoomGameInfo roomGameInfo = ConfigManager.getInstance().getRoomGameInfo();
        List<RoomGameInfo.AliveUser> aliveUsers = roomGameInfo.getAliveUsers();
        players.clear();
        for (RoomGameInfo.AliveUser aliveUser : aliveUsers) {
            for (BasePlayerInfo userInfo : roomGameInfo.getPlayer()) {
                if (("" + userInfo.getId()).equals(aliveUser.getUserId())) {
                    players.add(userInfo);
                    break;
                }
            }
        }
    }

    private void startRound(int leftime,int round){
        // With one player or none there is no round to play, so nothing is shown or timed.
        if (players.size() <= 1) {
            Log.d(Utils.TAG,"players.size() <= 1 return");
            return;
        }
        if(leftime<0){
            Log.d(Utils.TAG,"startRound leftime <0 return");
            return;
        }
        getStoolNum=0;
        Log.d(Utils.TAG,"第"+round+"轮开始");
        tvTitleTurn.setText(getString(R.string.stool_this_turn)+round);
        // The curtain stays visible until loadSvgaFromAssets finishes parsing an animation and
        // hides it.
        curtain.setVisibility(View.VISIBLE);
        gameView.start(gameId + Integer.valueOf(HookRoomHelper.getRoomHelper().getRoomId()).intValue(),round, 1, ConfigManager.getInstance().getRoomGameInfo().getSeatStatus());
        countDownToShow(leftime);
    }

    //倒计时到开场
    private void countDownToShow(int time){
        // A wait of 0 is allowed: take(0) completes at once, which goes straight to the grab phase
        // in onCompleted.
        Log.d(Utils.TAG,"countDownToShow time:"+time);
        if(time<0){
            Log.d(Utils.TAG,"time < 0 return");
            return;
        }
        countdown=time;
        tvGrapgameCountDown.setVisibility(View.INVISIBLE);
        rlCountDown.setVisibility(View.VISIBLE);
        // interval starts at once and ticks every second, and take stops it after time ticks.
        // Example: for time 3 the label shows 2, 1 and 0 at about 0, 1 and 2 seconds, then
        // onCompleted runs. observeOn moves each tick to the main thread, so the text view can be
        // updated.
        countDownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .take(time).subscribe(new RxSubscriber<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        countdown--;
                        tvCountDown.setText(getString(R.string.stool_countdown_time)+"："+String.valueOf(countdown));
                    }
                    @Override
                    public void onCompleted() {
                        // When the wait ends, the up animation and timeout are scheduled for the
                        // full grab time and the grab countdown starts from it.
                        super.onCompleted();
                        StartConfigList startConfigList = ConfigManager.getInstance().getStartConfigList();
                        int gameTime = startConfigList.getSeat_grab_time();
                        Log.d(Utils.TAG,"countDownToShow time onCompleted, gameTime:"+gameTime);
                        countDownOver(gameTime);
                        grapCountDown(gameTime);
                    }
                    @Override
                    public void onError(AppException e) {

                    }
                });
    }

    //开始抓的时候，倒计时
    private void grapCountDown(int time){
        // Negative time is ignored; this happens when the grab window has already passed while the
        // screen was rebuilt.
        Log.d(Utils.TAG,"grapDownSubscription time:"+time);
        if(time<0){
            Log.d(Utils.TAG,"grap time < 0 return");
            return;
        }
        grapDownTime = time;
        tvGrapgameCountDown.setVisibility(View.VISIBLE);
        // Same tick pattern as countDownToShow: for time 15 the label shows 14 down to 0, then the
        // label is hidden.
        grapDownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .take(time).subscribe(new RxSubscriber<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        grapDownTime--;
                        tvGrapgameCountDown.setText(String.valueOf(grapDownTime));
                    }
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        tvGrapgameCountDown.setVisibility(View.INVISIBLE);
                    }
                    @Override
                    public void onError(AppException e) {
                    }
                });
    }

    //本轮倒计时时间完成
    private void countDownOver(int time) {
        // Hides both the waiting panel and the round-result panel before the stools-up animation
        // plays.
        rlCountDown.setVisibility(View.GONE);
        rlTurnResult.setVisibility(View.GONE);
        loadSvgaFromAssets(getContext(),ivSvga,"stool_up.svga",true);
        //延时time秒后发送本轮超时消息
        Message message = Message.obtain();
        message.what = MSG_CURRENT_ROUND_TIME_OUT;
        // The delay is in milliseconds, so a time of 15 posts the timeout 15000 ms later.
        mHandler.sendMessageDelayed(message, time * 1000);
    }

    private void showAvatars() {
        Log.d(Utils.TAG,"showAvatars："+players.size());
        Log.d("avatarsLayout","showAvatars()");
        // Avatars from a previous layout are removed first, so a call after a new round does not
        // stack a second row.
        if (!avatarViews.isEmpty()) {
            Log.d("avatarsLayout","removeAllViews()");
            avatarsLayout.removeAllViews();
            avatarViews.clear();
            avatarUserIDs.clear();
        }
        int avatarSize = getResources().getDimensionPixelSize(R.dimen.size_avatar_before_start);
        int averN = 0;
        // Needs at least one player, since the strip width is divided by the player count.
        // Example: width 600, avatar size 100 and 4 players give 150 per avatar, which is more
        // than 100, so avatars are spaced one avatar size apart.
        int averWidth = Utils.sAvatarsWidth / players.size();//每个头像可用的平均宽度
        int distance = 0;//两个头像的间距
        int avatarStart = 0;
        if (averWidth > avatarSize) {//两个头像的间距可以直接显示完
            Log.d(Utils.TAG, "平均的显示头像");
            distance = avatarSize;
            averN = (avatarSize - distance) >> 1;
            avatarStart = averN;
        } else {
            Log.d(Utils.TAG, "重叠的显示头像");
            // Example: width 600, avatar size 100 and 10 players give 60 per avatar, so starts are
            // (600 - 100) / 9 = 55 pixels apart and the avatars overlap.
            distance = (Utils.sAvatarsWidth - avatarSize) / (players.size() - 1);//每个头像的起点距离
            averN = 0;
            avatarStart = 0;
        }
        PointF src = new PointF(0, 0);
        for (int i = 0; i < players.size(); i++) {
            // src.x is advanced before each avatar, so the first one sits at x = distance rather
            // than 0; in the spaced example the x values are 100, 200, 300 and 400.
            src.x += distance;
            showAvatar(i, avatarSize, avatarStart, distance, src, players.get(i).getAvatar(), "" + players.get(i).getId());
        }
    }

    private void showAvatar(int i, int avatarSize, int avatarStart, int distance, PointF src, String avatar, String id) {
        // Guards against an index past the player list.
        if (i >= players.size()) {
            Log.d(Utils.TAG, "showAvatar：index >= players.size() return");
            return;
        }
        RoundedImageView iv = new RoundedImageView(getContext());
        // A corner radius equal to the full size rounds the square avatar completely.
        iv.setCornerRadius(avatarSize);
        GameUtils.addNewViewToConstraintLayout(avatarsLayout, iv, avatarSize, avatarSize, (int)src.x, (int)src.y);
        Log.d(Utils.TAG,"showAvatar："+"avatarSize,"+avatarSize+",src.x,"+src.x+",src.y,"+src.y);
        Log.d("avatarsLayout","showAvatar："+"avatarSize,"+avatarSize+",src.x,"+src.x+",src.y,"+src.y);
        // avatarViews and avatarUserIDs are appended together, so the same index gives a view and
        // its user id.
        avatarViews.add(iv);
        avatarUserIDs.add(id);
        ImageLoader.load(getContext(), avatar, iv, com.solvora.libhabibicommon.R.drawable.icon_avatar_default);
        Log.d(Utils.TAG,"showAvatar,"+"index:"+i);
    }

    /*******************************************************远程消息********************************************************************************/

    //开始新的一轮
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStoolRemoteNewRoundMsg(StoolRemoteNewRoundMsg msg) {
        // The new round id replaces mRound, so later grab requests carry it.
        mRound = msg.getRoundId();
        Log.d(Utils.TAG,"开始新的一轮："+mRound);
        rlTurnResult.setVisibility(View.VISIBLE);
        // The shared room info is updated before refreshUsers and startRound, which read alive
        // users and seats from it.
        ConfigManager.getInstance().getRoomGameInfo().setRoundId(mRound);
        ConfigManager.getInstance().getRoomGameInfo().setAliveUsers(msg.getAliveUsers());
        ConfigManager.getInstance().getRoomGameInfo().setSeatStatus(msg.getSeatStatus());
        // Plays the stools-down animation, and the round-result panel is shown while the new round
        // is set up.
        loadSvgaFromAssets(getContext(),ivSvga,"stool_down.svga",true);
        refreshUsers();
        for (int i = 0; i < imageViewList.size(); i++) {
            ImageView imageView=imageViewList.get(i);
            if(i<players.size()){
                imageView.setVisibility(View.VISIBLE);
                String avatarUrl = players.get(i).getAvatar();
                ImageLoader.load(getContext(),avatarUrl,imageView,com.solvora.libhabibicommon.R.drawable.icon_avatar_default);
            }else{
                imageView.setVisibility(View.INVISIBLE);
            }
        }
        showAvatars();
        // Cancelling both timers here stops the previous round's countdowns from writing into the
        // same labels.
        clearAllCountDownSubscription();
        //开始一轮后，倒计时
        startRound(ConfigManager.getInstance().getStartConfigList().getRound_countdown(),mRound);
    }

    //其他玩家抓座
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStoolRemoteGrabSeatMsg(StoolRemoteGrabSeatMsg msg) {
        // The user's own grab is animated by the grab callback after the server accepts it, so its
        // echo is skipped here.
        if(msg.getUserId().equals(HabibiModuleManager.INSTANCE.getUserCenterManager().getUserId())){
            return;
        }
        //查找抓座玩家的头像
        String avatar = null;
        // The avatar stays null when no alive player matches the message's user id.
        for(BasePlayerInfo player:players){
            if((""+player.getId()).equals(msg.getUserId())){
                avatar=player.getAvatar();
                break;
            }
        }
        for (int i = 0; i < avatarViews.size(); i++) {
            final ImageView imageView=avatarViews.get(i);
            if (!(""+avatarUserIDs.get(i)).equals(msg.getUserId())) {
                continue;
            }
            // If the seat has no stool view, the handler returns without moving the avatar.
            final View stoolView = gameView.getStoolViewBySeatId(msg.getSeatId());
            if (stoolView == null) {
                return;
            }
            String finalAvater = avatar;
            startAvatarAnimator(imageView, stoolView, new StartAvatarAnimatorCallback() {
                @Override
                public void end() {
                    //刷新凳子
                    gameView.getStool(stoolView, finalAvater);
                }
            });
            break;
        }
    }

    /**
     * Moves a view so that its top-left corner lands on the target's top-left corner, using
     * positions on screen so that views in different parents can be compared.
     */
    private void startAvatarAnimator(View viewFrom, final View viewTo, final StartAvatarAnimatorCallback callback) {
        int[] startLocation = new int[2];
        viewFrom.getLocationOnScreen(startLocation);
        float x = startLocation[0];
        float y = startLocation[1];
        int[] endLocation = new int[2];
        viewTo.getLocationOnScreen(endLocation);
        float endX = endLocation[0];
        float endY = endLocation[1];

        Log.e("startAvatarAnimator", "x," + x + ",y:" + y + ",endX:" + endX + ",endY" + endY);

        // Translation starts at 0 each time, so the view moves by the on-screen offset. Example:
        // from (100, 900) to (300, 400) the view translates by 200 on x and -500 on y.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(viewFrom, "translationX", 0f, endX - x);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(viewFrom, "translationY", 0f, endY - y);
        AnimatorSet set = new AnimatorSet();
        // Both axes run together for one second with a decelerating curve.
        set.setDuration(1000);
        set.setInterpolator(new DecelerateInterpolator());
        set.playTogether(anim1, anim2);
        set.start();

        set.addListener(new Animator.AnimatorListener() {

            public void onAnimationStart(Animator animator) {
            }

            // The stool is only updated after the movement finishes, through the given callback.
            public void onAnimationEnd(Animator animator) {
                if (callback != null) {
                    callback.end();
                }
            }

            public void onAnimationCancel(Animator animator) {
            }

            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStoolRemoteWinMsg(StoolRemoteWinMsg msg) {
        // The result screen is opened before this game screen is closed.
        HookRoomHelper.getRoomHelper().openResultFragment(msg.getWinMsg());
        HookRoomHelper.getRoomHelper().closeGameFragment();
    }

    /*******************************************************加载动画********************************************************************************/

    private interface StartAvatarAnimatorCallback {
        /**
         * Run from onAnimationEnd once the avatar's animator set ends.
         */
        public void end();
    }

    /**
     * Parses the named SVGA file from the app assets; the parse result arrives in a callback.
     */
    public void loadSvgaFromAssets(Context context, final SVGAImageView imageView, final  String fileName, final boolean startAnimation) {
        try {
            new SVGAParser(context).parse(fileName, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    // The parsed drawable is stored as the view's tag even when it is not started.
                    imageView.setTag(drawable);
                    if (startAnimation) {
                        // Hiding the curtain here means it stays up until an animation is ready to
                        // play.
                        curtain.setVisibility(View.GONE);
                        imageView.setImageDrawable(drawable);
                        imageView.startAnimation();
                    }
                }

                @Override
                public void onError() {

                }
            });
        }catch (Exception e){
            // A failure raised while starting the parse is printed, and the view keeps its
            // previous image.
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetStool(final EventGetStool event) {
    }

    private void playAvatarAnimation(ImageView imageView, PointF startPoint, PointF endPoint, int avatarSizeDistance, int strokeSize, int distance, int avatarSize) {

    }
}
