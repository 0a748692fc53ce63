/*
 * Builds the Ludo game screen: it inflates a layout, stacks a panel view and a token view in a
 * container, wires the menu buttons and skins the icons from the room's map resources, falling
 * back to bundled drawables. Most game-flow methods look up the current player from
 * PlayerController, report a missing player through the listener's onError and stop, or else
 * update that player's status and forward the call to the panel and token views. setListener must
 * run before any close click or failed lookup, since mListener is used without a null check. The
 * music icon is redrawn from a shared flag in LudoPanelConfig each time the flag changes or a
 * remote icon arrives.
 */
package com.solvora.ludo.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.solvora.ludo.R;
import com.solvora.ludo.bean.DiceLog;
import com.solvora.ludo.bean.LudoPlayer;
import com.solvora.ludo.bean.LudoRoomInfo;
import com.solvora.ludo.bean.LudoToken;
import com.solvora.ludo.utils.HookRoomHelper;
import com.cynefen.common.utils.GlideUtils;

public class LudoGameView extends FrameLayout {
    private static final String TAG = "LudoGameView";

    private LudoPanelView mPanelView;
    private LudoTokenView mTokenView;

    /**
     * The same listener is passed to both child views in setListener, so exit, error and token
     * events from all three views reach one handler.
     */
    private LudoTokenView.OnTokenOperateListener mListener;
    private ImageView imgMusic;

    /**
     * The three to_ buttons start hidden; each click only sets ludoType.
     */
    private View rlMenu,to_normal,to_1,to_6;
    private ImageView imgRule;
    private ImageView imgRank;
    /**
     * Remote voice icons; they stay null until Glide delivers them, and setimgMusicImg uses the
     * bundled drawables while they are null.
     */
    private Drawable voiceOnDraw;
    private Drawable voiceOffDraw;
    private ImageView imgClose;
    private ImageView imgScale;

    /**
     * Returns -1 until to_1 or to_6 is clicked (giving 1 or 6); clicking to_normal sets it back to
     * -1.
     */
    public int getLudoType() {
        return ludoType;
    }

    private int ludoType = -1;

    public LudoGameView(Context context) {
        super(context);
        initView();
    }

    public LudoGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LudoGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Run by every constructor, so each way of creating the view gets the same children and
     * listeners.
     */
    private void initView() {
        // attachToRoot is true, so the layout's children become children of this FrameLayout and
        // the findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_ludo_game, this, true);
        findViewById(R.id.imgRule).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HookRoomHelper.getRoomHelper().openRuleFragment();
            }
        });

        imgMusic = findViewById(R.id.imgMusic);
        imgRank = findViewById(R.id.imgRank);

        to_normal = findViewById(R.id.to_normal);
        to_1 = findViewById(R.id.to_1);
        to_6 = findViewById(R.id.to_6);
        to_normal.setVisibility(View.GONE);
        to_1.setVisibility(View.GONE);
        to_6.setVisibility(View.GONE);

        to_normal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ludoType = -1;
            }
        });
        to_1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ludoType = 1;
            }
        });

        to_6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ludoType = 6;
            }
        });

        imgMusic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the shared music flag, then redraws the icon so that it matches the new
                // state.
                LudoPanelConfig.setMusicOn(!LudoPanelConfig.isMusicOn());

                setimgMusicImg();

            }
        });

        imgRank.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                HookRoomHelper.getRoomHelper().openRankFragment();

            }
        });

        // The first icon comes from the bundled drawables; it is replaced later if the remote
        // icons load.
        if (LudoPanelConfig.isMusicOn()){
            imgMusic.setImageResource(R.drawable.ic_dice_voice_on);
        }else{
            imgMusic.setImageResource(R.drawable.ic_dice_voice_off);
        }



        findViewById(R.id.imgClose).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Throws NullPointerException if the button is clicked before setListener has been
                // called.
                mListener.onExit();
            }
        });

        findViewById(R.id.imgScale).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                HookRoomHelper.getRoomHelper().closeGameFragment();
            }
        });

        FrameLayout container = findViewById(R.id.container);

        // swallow touches so they don't reach views underneath the board
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                return true;
            }
        });

        // The panel is added first and the token view second, so FrameLayout draws the tokens
        // above the board panel.
        container.addView(mPanelView = new LudoPanelView(getContext()));
        container.addView(mTokenView = new LudoTokenView(getContext()));


        rlMenu = findViewById(R.id.rlMenu);//上边菜单
        imgRule = findViewById(R.id.imgRule);//规则
        imgClose = findViewById(R.id.imgClose);//关闭
        imgScale = findViewById(R.id.imgScale);//缩小

        // With no room info, every resource URL stays an empty string; with room info,
        // getMap_resource() must be non-null or this block throws.
        LudoRoomInfo roomInfo = LudoPanelConfig.getRoomInfo();//房间信息
        String bg_top = "";
        String voice_off = "";
        String voice_on = "";
        String rule = "";
        String rank = "";
        String reward = "";
        String scale = "";
        String close = "";

        if(roomInfo !=null) {
            bg_top = roomInfo.getMap_resource().getBg_top();
            voice_off = roomInfo.getMap_resource().getVoice_off();
            voice_on = roomInfo.getMap_resource().getVoice_on();
            rule = roomInfo.getMap_resource().getRule();
            rank = roomInfo.getMap_resource().getRank();
            reward = roomInfo.getMap_resource().getReward();
            scale = roomInfo.getMap_resource().getScale();
            close = roomInfo.getMap_resource().getClose();
        }

        GlideUtils.loadImageViewLoding(getContext(), rule, imgRule, R.drawable.ic_ludo_game_rule, R.drawable.ic_ludo_game_rule);
        GlideUtils.loadImageViewLoding(getContext(), rank, imgRank, R.drawable.ic_ludo_game_rank, R.drawable.ic_ludo_game_rank);
        GlideUtils.loadImageViewLoding(getContext(), scale, imgScale, R.drawable.ic_dice_scale, R.drawable.ic_dice_scale);
        GlideUtils.loadImageViewLoding(getContext(), close, imgClose, R.drawable.ic_dice_close, R.drawable.ic_dice_close);

        // The menu background is replaced only when the bg_top image is ready; until then rlMenu
        // keeps its layout background.
        Glide.with(getContext())
                .load(bg_top)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(
                            Drawable resource,
                            Transition<? super Drawable> transition) {
                        rlMenu.setBackground(resource);
                    }
                });



        // Cleared so that setimgMusicImg uses the bundled icons until each remote load completes.
        voiceOnDraw  = null;
        voiceOffDraw  = null;
        Glide.with(getContext())
                .load(voice_off)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(
                            Drawable resource,
                            Transition<? super Drawable> transition) {

                        // Each remote icon that arrives runs setimgMusicImg again, so the icon
                        // matches the current flag whichever load finishes first.
                        if(resource !=null) {
                            voiceOffDraw = resource;
                            setimgMusicImg();
                        }}});

        Glide.with(getContext())
                .load(voice_on)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(
                            Drawable resource,
                            Transition<? super Drawable> transition) {

                        if(resource!=null){
                            voiceOnDraw = resource;
                            setimgMusicImg();}
                    }
                });

    }

    /**
     * Chooses the icon by the music flag, using the remote drawable when it has loaded and the
     * bundled one otherwise.
     */
    private void setimgMusicImg() {
        if (LudoPanelConfig.isMusicOn()){
            if(voiceOnDraw==null){
                imgMusic.setImageResource(R.drawable.ic_dice_voice_on);
            }else{
                imgMusic.setImageDrawable(voiceOnDraw);
            }

        }else{
            if(voiceOffDraw==null){
                imgMusic.setImageResource(R.drawable.ic_dice_voice_off);
            }else{
                imgMusic.setImageDrawable(voiceOffDraw);
            }
        }
    }

    /**
     * Unlike the methods below, the caller supplies the player, so there is no lookup or error
     * path here.
     */
    public void start(LudoPlayer currentPlayer) {
        Log.w(TAG, "start");
        mPanelView.start(currentPlayer);
        mTokenView.start();
    }

    public void refresh() {
        Log.w(TAG, "refresh");
        LudoPlayer currentUser = PlayerController.getInstance().getCurrentPlayer();
        if (currentUser == null) {
            mListener.onError("can't find current player when refresh");
            return;
        }

        // The panel is refreshed before the tokens; both use the same player object.
        mPanelView.refresh(currentUser);
        mTokenView.refresh(currentUser);
    }

    public void addDiceLog(DiceLog diceLog) {
        // A null dice is dropped silently, while a missing player is reported through onError.
        if (diceLog == null) {
            return;
        }
        Log.w(TAG, "addDiceLog");
        LudoPlayer currentUser = PlayerController.getInstance().getCurrentPlayer();
        if (currentUser == null) {
            Log.w("LudoController", "addDiceLog: con't find current user");
            mListener.onError("addDiceLog: con't find current user");
            return;
        }
        mPanelView.addDiceLog(diceLog, currentUser);
    }

    public void setListener(LudoTokenView.OnTokenOperateListener listener) {
        mListener = listener;
        mTokenView.setListener(listener);
        mPanelView.setListener(listener);
    }

    public void onDiceCached(DiceLog diceLog) {
        Log.w(TAG, "onDiceCached");
        LudoPlayer currentUser = PlayerController.getInstance().getCurrentPlayer();
        if (currentUser == null) {
            Log.w("LudoController", "onDiceCached: con't find current user");
            mListener.onError("onDiceCached: con't find current user");
            return;
        }

        // The status is set to ROLLED before either view is refreshed, so both draw the rolled
        // state; when every dice is a six, the heart_broken animation is shown for 1000 as well.
        currentUser.setStatus(LudoPlayer.STATUS_ROLLED);
        mPanelView.refresh(currentUser);
        if (currentUser.allSix()) {
            mPanelView.showSVGA(currentUser,R.raw.heart_broken,1000);
        }
        mTokenView.refresh(currentUser);
    }

    public void showKickAnim(String by_who) {
        Log.w(TAG, "showKickAnim");
        LudoPlayer currentUser = PlayerController.getInstance().getCurrentPlayer();
        if (currentUser == null) {
            Log.w("LudoController", "showKickAnim: con't find current user");
            mListener.onError("showKickAnim: con't find current user");
            return;
        }

        // The previous dice is removed before the animations, then laugh plays on the current
        // player and cry on the by_who player; the by_who lookup is used without a null check.
        currentUser.removePreviousDice();
        mPanelView.showSVGA(currentUser, R.raw.laugh, 2000);
        LudoPlayer byWhoPlayer = PlayerController.getInstance().getPlayerById(by_who);
        mPanelView.showSVGA(byWhoPlayer, R.raw.cry, 2000);

        // Runs at once, right after starting the animations, without waiting for them to end.
        afterShowKickAnim();
    }

    public void afterShowKickAnim() {
        Log.w(TAG, "afterShowKickAnim");
        LudoPlayer currentUser = PlayerController.getInstance().getCurrentPlayer();
        if (currentUser == null) {
            Log.w("LudoController", "onDiceCached: con't find current user");
            mListener.onError("onDiceCached: con't find current user");
            return;
        }

        // Marks the player as rolled and after-kick before the refresh, then asks the panel for
        // the after-kill roll.
        currentUser.setStatus(LudoPlayer.STATUS_ROLLED);
        currentUser.setIsAfterKick(true);
        mPanelView.refresh(currentUser);
        mTokenView.refresh(currentUser);

        Log.d("处理踢人","mPanelView.afterKillRoll()");
        mPanelView.afterKillRoll();
    }

    public boolean prepareMove(DiceLog diceLog) {
        // Passes false as the robot flag, so the move counts as a robot's only if
        // diceLog.isRobot() says so.
        return prepareMove(diceLog, false);
    }

    public boolean prepareMove(DiceLog diceLog, boolean is_robot) {
        Log.w(TAG, "prepareMove");
        LudoPlayer currentUser = PlayerController.getInstance().getCurrentPlayer();
        if (currentUser == null) {
            Log.w("LudoController", "prepareMove: con't find current user");
            mListener.onError("prepareMove: con't find current user");
            return false;
        }

        // STATUS_MOVE is what restore() checks for to resume a pending move.
        currentUser.setStatus(LudoPlayer.STATUS_MOVE);
        Log.d("骰子到move","mPanelView prepareMove");
        // The panel treats the move as a robot's if either the dice or the caller flags it.
        mPanelView.prepareMove(diceLog, currentUser, diceLog.isRobot() || is_robot);
        Log.d("骰子到move","mTokenView prepareMove");
        // The result comes from the token view only; the panel call returns nothing to check.
        return mTokenView.prepareMove(diceLog, currentUser);
    }

    public void move(LudoToken ludoToken) {
        Log.w(TAG, "move");
        // Both views animate the same token, panel first.
        mPanelView.move(ludoToken);
        mTokenView.move(ludoToken);
    }

    /**
     * The token view is restored before the panel. A player left in STATUS_MOVE with a pending next
     * dice has its move prepared again.
     */
    public void restore(LudoRoomInfo ludoRoomInfo) {
        Log.w(TAG, "restore");
        Log.d("骰子到move","restore");

        LudoPlayer currentUser = PlayerController.getInstance().getCurrentPlayer();
        if (currentUser == null) {
            Log.w("LudoController", "restore: con't find current user");
            mListener.onError("restore: con't find current user");
            return;
        }

        mTokenView.restore(ludoRoomInfo, currentUser);
        mPanelView.restore(ludoRoomInfo, currentUser);

        if (currentUser.getStatus() == LudoPlayer.STATUS_MOVE
                && currentUser.getNextDice() != null) {
            // The resumed roll is a robot's only if the dice says so.
            prepareMove(currentUser.getNextDice());
        }
    }

    public void autoMove(boolean autoMove) {
        // Passes the flag straight to the token view; the panel is not told.
        mTokenView.autoMove(autoMove);
    }

    public void finish() {
        mTokenView.finish();
    }

    public LudoTokenView getTokenView() {
        return mTokenView;
    }

    public LudoPanelView getPanelView() {
        return mPanelView;
    }

    public void cancelTimer() {
        // Only the panel's timer is cancelled; the token view has no call here.
        mPanelView.cancelTimer();
    }
}
