/*
 * A square board view that lays out snake and ladder images once and then animates one piece per
 * seat, with per-seat state held in parallel arrays indexed by seat id. start sizes those arrays
 * and places every piece, and the other seat methods read those arrays. readyToMove makes the
 * current piece bob in place. beginToMove walks it one square per chained TranslateAnimation.
 * finishMove then branches to a ladder climb, a snake eat or a plain stop, and the normal paths
 * end in afterFinishMove, which re-packs shared squares and posts EventFinishMove on the default
 * EventBus.
 */
package com.solvora.snakeladder.views;

import android.animation.Animator;
import android.content.Context;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.solvora.libcommongameui.interfaces.IFinishPlayerMusic;
import com.solvora.libcommongameui.utils.GameUtils;
import com.solvora.libcommongameui.view.EmojiPopupView;
import com.solvora.snakeladder.R;
import com.solvora.snakeladder.beans.ImageViewInfo;
import com.solvora.snakeladder.beans.PlayerPosition;
import com.solvora.snakeladder.events.EventFinishMove;
import com.solvora.snakeladder.utils.Utils;
import com.opensource.svgaplayer.SVGAImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import util.SvgaUtil;

public class GameView extends ConstraintLayout {
    /**
     * Durations in milliseconds, as taken by Animation.setDuration and
     * ViewPropertyAnimator.setDuration, except EMOJI_DURATION, which is passed as is to
     * EmojiPopupView.show.
     */
    private static final int MOVE_DURATION = 200;
    private static final int JUMP_DURATION = 200;
    private static final int CLIMB_DURATION = 600;
    private static final int EMOJI_DURATION = 10;
    private static final int SCALE_SMALL_DURATION = 600;
    private static final int SCALE_LARGE_DURATION = 300;
    /**
     * True while a seat's piece carries the endless bob from playJumpAnimation, so stopJumping
     * clears only those pieces.
     */
    private boolean[] isJumping;
    /**
     * Board square per seat; 0 means the piece has not entered the board, 1 to 100 are squares,
     * and beginToMove sets the final square before the step animations run.
     */
    private int[] plaidIndexes;
    /**
     * Walking direction per seat as used by move: positive steps right on screen, negative steps
     * left.
     */
    private int[] pieceOrientations;
    private ImageView[] pieceViews;
    private EmojiPopupView[] emojiPopupViews;
    /**
     * Static snake images keyed by the snake's start square, the same key used by Utils.getSnakes,
     * so the square a piece lands on finds its snake.
     */
    private Map<Integer, ImageView> snakeImageViews = new HashMap<>();
    /**
     * Hidden SVGA eat animations at the same spot and size as the snake images, sharing their
     * keys, shown only while a snake eats.
     */
    private Map<Integer, SVGAImageView> snakeSvgaImageViews = new HashMap<>();
    /**
     * Pixel location per seat fed to GameUtils.updateView; move and playMoveAnimation shift it by
     * one square per step.
     */
    private PointF[] pieceLocations;
    /**
     * Weak references, so this list alone does not keep finished players alive; stopMusic acts
     * only on those still reachable.
     */
    private List<WeakReference<MediaPlayer>> musicPlayers = new ArrayList<>();

    public GameView(Context context) {
        super(context);
        init();
    }

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The view is forced square at the canvas size whatever the parent's specs say; super runs
        // first so the children are still measured.
        int selfSize = (int) Utils.getCanvasSize(getContext());
        setMeasuredDimension(selfSize, selfSize);
    }

    /**
     * Snakes and ladders are added here, before any piece view is created in start, so pieces come
     * later in child order.
     */
    private void init() {
        setKeepScreenOn(true);
        addSnakes();
        addLadders();
    }

    /**
     * Each snake gets two views at one spot, a static image and an invisible SVGA view, both
     * stored under its start square so playSnakeEatAnimation can swap one for the other.
     */
    private void addSnakes() {
        List<ImageViewInfo> snakeImageViewInfos = Utils.getSnakeImageViewInfos(getContext());
        for (ImageViewInfo imageViewInfo : snakeImageViewInfos) {
            PointF location = Utils.getPlaidLocation(getContext(), imageViewInfo.getPlaidNo());
            ImageView snakeImageView = GameUtils.addImageViewToConstraintLayout(getContext(), this,
                    (int) imageViewInfo.getWidth(),
                    (int) imageViewInfo.getHeight(),
                    imageViewInfo.getResId(),
                    (int) location.x,
                    (int) location.y);
            snakeImageViews.put(imageViewInfo.getStartNo(), snakeImageView);
            SVGAImageView eatAnimationView = GameUtils.addSvgaImageViewToConstraintLayout(getContext(), this,
                    (int) imageViewInfo.getWidth(),
                    (int) imageViewInfo.getHeight(),
                    (int) location.x,
                    (int) location.y);
            eatAnimationView.setVisibility(INVISIBLE);
            // One loop, so the eat animation plays a single time each time a piece lands on this
            // snake.
            eatAnimationView.setLoops(1);
            snakeSvgaImageViews.put(imageViewInfo.getStartNo(), eatAnimationView);
        }
    }

    /**
     * Ladder views are not stored, because nothing changes them after layout.
     */
    private void addLadders() {
        List<ImageViewInfo> ladderImageViewInfos = Utils.getLadderImageViewInfos(getContext());
        for (ImageViewInfo imageViewInfo : ladderImageViewInfos) {
            PointF location = Utils.getPlaidLocation(getContext(), imageViewInfo.getPlaidNo());
            GameUtils.addImageViewToConstraintLayout(getContext(), this,
                    (int) imageViewInfo.getWidth(),
                    (int) imageViewInfo.getHeight(),
                    imageViewInfo.getResId(),
                    (int) location.x,
                    (int) location.y);
        }
    }

    /**
     * Stops and releases every player still referenced; an exception, such as from a player
     * already stopped or released elsewhere, is caught so the loop goes on to the rest.
     */
    public void stopMusic() {
        for (WeakReference<MediaPlayer> musicPlayerWeakReference : musicPlayers) {
            MediaPlayer music = musicPlayerWeakReference.get();
            if (music != null) {
                try {
                    music.stop();
                    music.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A null from GameUtils.playMusic is skipped rather than stored.
     */
    private void addMusicPlayer(MediaPlayer music) {
        if (music != null) {
            musicPlayers.add(new WeakReference<>(music));
        }
    }

    /**
     * The player is returned as well as registered so playClimbLadderAnimation can stop it when
     * the climb ends.
     */
    private MediaPlayer playClimbMusic() {
        MediaPlayer music = GameUtils.playMusic(getContext(), "snakeladder_climb_ladder.mp3");
        addMusicPlayer(music);
        return music;
    }

    /**
     * Plays the eat sound and, when it finishes, the snake sound; both players are registered so
     * stopMusic can cut either one.
     */
    private void playSnakeMusic() {
        addMusicPlayer(GameUtils.playMusic(getContext(), "snakeladder_eat.mp3", new IFinishPlayerMusic() {
            @Override
            public void onFinish() {
                MediaPlayer music = GameUtils.playMusic(getContext(), "snakeladder_snake.mp3");
                addMusicPlayer(music);
            }
        }));
    }

    /**
     * The arrays are allocated only on the first call and are reused with that length afterwards,
     * while the EmojiPopupViews are created anew on every call.
     */
    public void start(PlayerPosition[] playerPositions) {
        int size = playerPositions.length;
        if (null == pieceViews) {
            plaidIndexes = new int[size];
            pieceOrientations = new int[size];
            pieceLocations = new PointF[size];
            pieceViews = new ImageView[size];
            emojiPopupViews = new EmojiPopupView[size];
            isJumping = new boolean[size];
        }

        for (int i = 0; i < size; i++) {
            isJumping[i] = false;
            emojiPopupViews[i] = new EmojiPopupView(getContext());
            PlayerPosition playerPosition = playerPositions[i];
            // setPiecePosition creates or places the view, at square 1 if the position is 0, so a
            // piece that has not entered the board is already positioned but stays invisible.
            setPiecePosition(i, playerPosition.getPosition());
            pieceViews[i].setVisibility(INVISIBLE);
            // Only pieces on the board are shown and re-packed; when several seats share a square,
            // the last of them processed re-packs them all.
            if (playerPosition.getPosition() > 0) {
                updatePieceInPlaid(i);
                pieceViews[i].setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Relies on start having run, since emojiPopupViews is read without a null check.
     */
    public void destroy() {
        stopMusic();
        int emojiSize = emojiPopupViews.length;
        for (int i = 0; i < emojiSize; i++) {
            emojiPopupViews[i].finish();
        }
        for (SVGAImageView svgaImageView : snakeSvgaImageViews.values()) {
            if (null != svgaImageView) {
                if (svgaImageView.isAnimating()) {
                    svgaImageView.stopAnimation();
                }
            }
        }
        snakeSvgaImageViews.clear();
        snakeImageViews.clear();
        setKeepScreenOn(false);
        // Removes the snake, ladder and piece views alike.
        removeAllViews();
    }

    /**
     * Drops any running animation and re-places the piece at its recorded square; for a piece
     * still at 0, correctPiecePostion rejects the square, so only the animation is cleared.
     */
    public void reset(final int seatId) {
        Log.d("SnakeLadderLog", "重置玩家" + seatId + "的棋子");
        pieceViews[seatId].clearAnimation();
        correctPiecePostion(seatId, plaidIndexes[seatId], true);
    }

    /**
     * Undoes what an eat leaves behind: every snake image shown, every eat animation hidden, and
     * the piece back at scale 1 from the 0 set by playBeforeEatAnimation. The two try blocks keep
     * a failure in the snake part from skipping the piece part.
     */
    public void resetBoard(final int seatId) {
        try {
            Log.d("SnakeLadderLog", "重置蛇");
            for (Integer startNo : snakeImageViews.keySet()) {
                snakeImageViews.get(startNo).setVisibility(VISIBLE);
                snakeSvgaImageViews.get(startNo).setVisibility(INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Log.d("SnakeLadderLog", "重置棋子" + seatId);
            pieceViews[seatId].setScaleX(1);
            pieceViews[seatId].setScaleY(1);
            pieceViews[seatId].clearAnimation();
            pieceViews[seatId].setVisibility(VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 等待摇骰子
     */
    public void readyToMove(final int seatId) {
        Log.d("SnakeLadderLog", "棋子" + seatId + "在等待摇骰子");
        if (plaidIndexes[seatId] == 0) {
            return;
        }
        PointF pieceLocationInMiddleOfPlaid = Utils.getPieceLocationInMiddleOfPlaid(getContext(), plaidIndexes[seatId]);
        if (pieceLocationInMiddleOfPlaid.x != pieceLocations[seatId].x
                || pieceLocationInMiddleOfPlaid.y != pieceLocations[seatId].y) {
            Log.d("SnakeLadderLog", "把在第" + plaidIndexes[seatId] + "格的棋子" + seatId + "放到格子中央");
            double[] normalPieceSize = Utils.getNormalPieceSize(getContext());
            pieceLocations[seatId] = pieceLocationInMiddleOfPlaid;
            GameUtils.updateView(this,
                    pieceViews[seatId],
                    (int) normalPieceSize[0],
                    (int) normalPieceSize[1],
                    (int) pieceLocations[seatId].x,
                    (int) pieceLocations[seatId].y);
            pieceViews[seatId].bringToFront();
        }
        // Clears the bob on every seat first, so only one piece bobs at a time.
        stopJumping();
        playJumpAnimation(seatId);
    }

    /**
     * The seat indexes on that plaid, in ascending order. That order decides which slot from
     * getPiecesLocation each piece takes.
     */
    private List<Integer> getSeatsInPlaid(int plaidNo) {
        List<Integer> seatIds = new ArrayList<>();
        int size = plaidIndexes.length;
        for (int i = 0; i < size; i++) {
            if (plaidIndexes[i] == plaidNo) {
                seatIds.add(i);
            }
        }
        return seatIds;
    }

    /**
     * 播放跳跃动画
     */
    private void playJumpAnimation(int seatId) {
        isJumping[seatId] = true;
        int dy = (int) (Utils.getJumpRange(getContext()) / 2.0);
        TranslateAnimation animation = new TranslateAnimation(0, 0, -dy, dy);
        animation.setDuration(JUMP_DURATION);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setFillAfter(false);
        pieceViews[seatId].setAnimation(animation);
        animation.start();
    }

    /**
     * Creates the seat's image from Utils.piecesResId the first time and later only resizes and
     * moves it, always at normal size, which undoes any packed size.
     */
    private void setPieceView(int position) {
        double[] normalPieceSize = Utils.getNormalPieceSize(getContext());
        if (pieceViews[position] == null) {
            pieceViews[position] = GameUtils.addImageViewToConstraintLayout(getContext(),
                    this,
                    (int) normalPieceSize[0],
                    (int) normalPieceSize[1],
                    Utils.piecesResId[position],
                    (int) pieceLocations[position].x,
                    (int) pieceLocations[position].y);
        } else {
            GameUtils.updateView(this,
                    pieceViews[position],
                    (int) normalPieceSize[0],
                    (int) normalPieceSize[1],
                    (int) pieceLocations[position].x,
                    (int) pieceLocations[position].y);
        }
    }

    private void stopJumping() {
        int size = isJumping.length;
        for (int i = 0; i < size; i++) {
            if (isJumping[i]) {
                pieceViews[i].clearAnimation();
                isJumping[i] = false;
            }
        }
    }

    /**
     * A piece entering from 0 spends the first pip on square 1 without animation, since its view
     * already sits there. A roll of 4 gives square 1 and then three animated steps to square 4; a
     * roll of 1 leaves 0 steps and goes straight to finishMove on square 1.
     */
    public void beginToMove(final int seatId, int moveNum) {
        stopJumping();
        if (plaidIndexes[seatId] == 0) {
            moveNum--;
            plaidIndexes[seatId] = plaidIndexes[seatId] + 1;
            pieceViews[seatId].setVisibility(VISIBLE);
            GameUtils.playMusic(getContext(), "snakeladder_move_piece.mp3");
        }

        if (moveNum == 0) {
            move(seatId, moveNum);
            return;
        }

        plaidIndexes[seatId] = plaidIndexes[seatId] + moveNum;
        // Overshoot reflects off 100: at 97 with a roll of 5, 102 becomes 100 - 2 = 98.
        if (plaidIndexes[seatId] > 100) {
            plaidIndexes[seatId] = 100 - (plaidIndexes[seatId] - 100);
        }

        // When the piece already sits in the top row, it is forced to walk left, and move turns it
        // right at the left edge of that row instead of climbing.
        if (pieceLocations[seatId].y - Utils.getPlaidSize(getContext()) < 0) {
            pieceOrientations[seatId] = -1;
        }
        move(seatId, moveNum);
    }

    /**
     * Each call animates one square, and playMoveAnimation calls back here with one fewer step, so
     * the walk is a chain of animations ending in finishMove. At a row end the piece steps up a
     * row and flips direction. For example, with a plaid size of 100 and a canvas of 1000, a
     * right-moving piece at x 920 gives 1020 > 1000, so it steps up.
     */
    private void move(final int seatId, final int moveNum) {
        if (moveNum <= 0) {
            finishMove(seatId);
            return;
        }

        double plaidSize = Utils.getPlaidSize(getContext());
        double canvasSize = Utils.getCanvasSize(getContext());
        float dx = 0, dy = 0;
        if (pieceOrientations[seatId] > 0) {
            if (pieceLocations[seatId].x + plaidSize > canvasSize) {
                dy = (float) -plaidSize;
                pieceOrientations[seatId] = -1;
            } else {
                dx = (float) plaidSize;
            }
        } else {
            if (pieceLocations[seatId].x - plaidSize < 0) {
                if (pieceLocations[seatId].y - plaidSize < 0) { //第一行
                    dx = (float) plaidSize;
                } else {
                    dy = (float) -plaidSize;
                }
                pieceOrientations[seatId] = 1;
            } else {
                dx = (float) -plaidSize;
            }
        }
        playMoveAnimation(seatId, moveNum, dx, dy);
    }

    private void playMoveAnimation(final int seatId, final int moveNum, final float dx, final float dy) {
        // fillAfter keeps the piece drawn at the shifted spot until afterMoveAnimation moves the
        // real layout there.
        TranslateAnimation animation = new TranslateAnimation(0, dx, 0, dy);
        animation.setDuration(MOVE_DURATION);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                GameUtils.playMusic(getContext(), "snakeladder_move_piece.mp3");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The stored location is advanced by the same delta before the layout is updated
                // and the next step starts from it.
                pieceLocations[seatId].x += dx;
                pieceLocations[seatId].y += dy;
                afterMoveAnimation(seatId);
                move(seatId, (moveNum - 1));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        pieceViews[seatId].setAnimation(animation);
        animation.start();
    }

    /**
     * The layout is moved first and the animation cleared after; without clearing, the filled
     * translation would be applied again on top of the new position.
     */
    private void afterMoveAnimation(final int seatId) {
        GameUtils.updateView(this,
                pieceViews[seatId],
                0,
                0,
                (int) pieceLocations[seatId].x,
                (int) pieceLocations[seatId].y);
        pieceViews[seatId].clearAnimation();
    }

    /**
     * Shows the laugh emoji over the piece and, once it finishes, looks up the ladder top for the
     * current square and climbs with the climb music. A load error takes the same path, so the
     * climb still happens without the emoji.
     */
    private void climbLadder(final int seatId) {
        emojiPopupViews[seatId].show(pieceViews[seatId], R.raw.laugh, EMOJI_DURATION, new SvgaUtil.SvgaListener() {
            @Override
            public void onSvgaLoadSuccess() {
                GameUtils.playMusic(getContext(), "snakeladder_bonus.mp3");
            }

            @Override
            public void onSvgaPlayFinished() {
                try {
                    int climbToPlaid = Utils.getLadders().get(plaidIndexes[seatId]);
                    playClimbLadderAnimation(seatId, climbToPlaid, playClimbMusic());
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed lookup or climb start is only logged with the seat and square.
                    Log.w("SnakeLadderLog", seatId + "准备爬梯子，位置" + plaidIndexes[seatId]);
                }
            }

            @Override
            public void onSvgaLoadError() {
                onSvgaPlayFinished();
            }
        });
    }

    /**
     * Same flow as climbLadder with the cry emoji: after it finishes or fails to load, the snake
     * sounds start and the eat animation runs toward the snake's end square.
     */
    private void eatBySnake(final int seatId) {
        emojiPopupViews[seatId].show(pieceViews[seatId], R.raw.cry, EMOJI_DURATION, new SvgaUtil.SvgaListener() {
            @Override
            public void onSvgaLoadSuccess() {
                GameUtils.playMusic(getContext(), "snakeladder_malus.mp3");
            }

            @Override
            public void onSvgaPlayFinished() {
                try {
                    playSnakeMusic();
                    int fellToPlaid = Utils.getSnakes().get(plaidIndexes[seatId]);
                    playSnakeEatAnimation(seatId, fellToPlaid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSvgaLoadError() {
                onSvgaPlayFinished();
            }
        });
    }

    /**
     * Ladders are checked before snakes, and both maps are keyed by the square the walk ended on;
     * a plain square finishes with no music to stop.
     */
    private void finishMove(final int seatId) {
        if (Utils.getLadders().containsKey(plaidIndexes[seatId])) {
            climbLadder(seatId);
        } else if (Utils.getSnakes().containsKey(plaidIndexes[seatId])) {
            eatBySnake(seatId);
        } else {
            afterFinishMove(seatId, null);
        }
    }

    private void playClimbLadderAnimation(final int seatId, final int climbToPlaid, final MediaPlayer moveMusic) {
        PointF endLocation = Utils.getPieceLocationInMiddleOfPlaid(getContext(), climbToPlaid);
        // The delta is computed from the old location before pieceLocations is overwritten;
        // reversing these steps would give a zero move.
        TranslateAnimation animation = new TranslateAnimation(0,
                endLocation.x - pieceLocations[seatId].x,
                0,
                endLocation.y - pieceLocations[seatId].y);
        // State jumps to the ladder top at once, so getPiecePostion already returns the top square
        // while the climb is still animating.
        pieceLocations[seatId] = endLocation;
        plaidIndexes[seatId] = climbToPlaid;
        pieceOrientations[seatId] = Utils.getPieceMoveOrientations(climbToPlaid);
        animation.setDuration(CLIMB_DURATION);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                afterMoveAnimation(seatId);
                // The climb player is handed on so afterFinishMove stops and releases it.
                afterFinishMove(seatId, moveMusic);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Clears the last step's filled translation before the climb starts from the real layout
        // spot.
        pieceViews[seatId].clearAnimation();
        pieceViews[seatId].setAnimation(animation);
        animation.start();
    }

    /**
     * Shrinks the piece to nothing over SCALE_SMALL_DURATION and then hides it. These are view
     * property changes, not a view Animation, so clearAnimation does not undo them; resetBoard and
     * playAfterEatAnimation restore scale 1.
     */
    private void playBeforeEatAnimation(final int seatId) {
        pieceViews[seatId].animate().scaleX(0).scaleY(0)
                .setDuration(SCALE_SMALL_DURATION).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                pieceViews[seatId].setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
    }

    private void playAfterEatAnimation(final int seatId) {
        pieceViews[seatId].setVisibility(VISIBLE);
        // The listener is set again because the view's animator keeps the one from
        // playBeforeEatAnimation, which would hide the piece when this grow finishes.
        pieceViews[seatId].animate().scaleX(1).scaleY(1)
                .setDuration(SCALE_LARGE_DURATION).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                pieceViews[seatId].clearAnimation();
                afterFinishMove(seatId, null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
    }

    /**
     * The snake views are looked up by the current square, the head, before plaidIndexes moves to
     * fellToPlaid. On load success the piece shrinks and the static snake hides while the SVGA
     * plays. On finish or load error the snake image returns, the piece state moves to the tail
     * square, and the piece grows back there.
     */
    private void playSnakeEatAnimation(final int seatId, final int fellToPlaid) {
        PointF endLocation = Utils.getPieceLocationInMiddleOfPlaid(getContext(), fellToPlaid);
        final ImageView snakeImageView = snakeImageViews.get(plaidIndexes[seatId]);
        final SVGAImageView svgaImageView = snakeSvgaImageViews.get(plaidIndexes[seatId]);
        svgaImageView.setVisibility(VISIBLE);
        SvgaUtil.playSvgaWithRes(getContext(), Utils.getSnakeSvga(plaidIndexes[seatId]),
                svgaImageView,
                new SvgaUtil.SvgaListener() {
                    @Override
                    public void onSvgaLoadSuccess() {
                        playBeforeEatAnimation(seatId);
                        snakeImageView.setVisibility(INVISIBLE);
                    }

                    @Override
                    public void onSvgaLoadError() {
                        // On a load error the piece was never shrunk, so it simply moves to the
                        // tail and runs the grow step.
                        Log.d("SnakeLadderLog", "老蛇动画播放失败");
                        snakeImageView.setVisibility(VISIBLE);
                        svgaImageView.setVisibility(INVISIBLE);
                        pieceLocations[seatId] = endLocation;
                        plaidIndexes[seatId] = fellToPlaid;
                        pieceOrientations[seatId] = Utils.getPieceMoveOrientations(fellToPlaid);
                        afterMoveAnimation(seatId);
                        playAfterEatAnimation(seatId);
                    }

                    @Override
                    public void onSvgaPlayFinished() {
                        snakeImageView.setVisibility(VISIBLE);
                        svgaImageView.setVisibility(INVISIBLE);
                        pieceLocations[seatId] = endLocation;
                        plaidIndexes[seatId] = fellToPlaid;
                        pieceOrientations[seatId] = Utils.getPieceMoveOrientations(fellToPlaid);
                        afterMoveAnimation(seatId);
                        playAfterEatAnimation(seatId);
                    }
                });
    }

    /**
     * Stops and releases the climb player if one was passed, re-packs the landing square, and then
     * announces the end of the move with the seat id.
     */
    private void afterFinishMove(int seatId, MediaPlayer moveMusic) {
        if (null != moveMusic) {
            try {
                moveMusic.stop();
                moveMusic.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        updatePieceInPlaid(seatId);
        EventBus.getDefault().post(new EventFinishMove(seatId));
    }

    /**
     * Acts only when two or more seats share the square, giving each a slot and the smaller size
     * for that count. For example, seats 0 and 2 on square 35 take slots 0 and 1. A piece left
     * alone keeps any packed size until readyToMove or setPiecePosition places it again.
     */
    private void updatePieceInPlaid(int seatId) {
        List<Integer> pieceInPlaid = getSeatsInPlaid(plaidIndexes[seatId]);
        int plaidPieceSize = pieceInPlaid.size();
        if (plaidPieceSize > 1) {
            PointF[] piecesLocation = Utils.getPiecesLocation(getContext(), plaidIndexes[seatId], plaidPieceSize);
            double[] newPieceSize = Utils.getPieceSize(getContext(), plaidPieceSize);
            int k = 0;
            for (Integer pieceNo : pieceInPlaid) {
                pieceLocations[pieceNo] = piecesLocation[k++];
                GameUtils.updateView(GameView.this,
                        pieceViews[pieceNo],
                        (int) newPieceSize[0],
                        (int) newPieceSize[1],
                        (int) pieceLocations[pieceNo].x,
                        (int) pieceLocations[pieceNo].y);
            }
        }
    }

    public void setPiecePosition(int index, int plaidNo) {
        // The raw value, 0 included, is stored, but layout and orientation use at least square 1.
        plaidIndexes[index] = plaidNo;
        if (plaidNo < 1) {
            plaidNo = 1;
        }
        pieceOrientations[index] = Utils.getPieceMoveOrientations(plaidNo);
        PointF tempLocation = Utils.getPieceLocationInMiddleOfPlaid(getContext(), plaidNo);
        // A new PointF, so the in-place += in playMoveAnimation edits only this seat's own point.
        pieceLocations[index] = new PointF(tempLocation.x, tempLocation.y);
        setPieceView(index);
    }

    /**
     * Returns 0 for a piece that has not entered the board.
     */
    public int getPiecePostion(final int index) {
        return plaidIndexes[index];
    }

    /**
     * Only squares 1 to 100 are accepted. The piece is re-placed when forced or when the square
     * differs, then shown and re-packed; setPiecePosition first resets it to normal size, and
     * updatePieceInPlaid shrinks it again if the square is shared.
     */
    public void correctPiecePostion(int seatId, int currentPosition, boolean forceUpdate) {
        if (currentPosition < 1 || currentPosition > 100) {
            Log.d("SnakeLadderLog", "棋子" + seatId + "的位置序号为" + currentPosition + "，不在棋盘上");
            return;
        }

        if (forceUpdate || plaidIndexes[seatId] != currentPosition) {
            Log.d("SnakeLadderLog", "棋子" + seatId + "在"
                    + plaidIndexes[seatId] + "需要修正为" + currentPosition);
            setPiecePosition(seatId, currentPosition);
            pieceViews[seatId].setVisibility(VISIBLE);
            updatePieceInPlaid(seatId);
        }
    }
}
