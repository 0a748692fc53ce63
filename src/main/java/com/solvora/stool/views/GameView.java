/*
 * Draws a board of stools on a four-column grid, placing each seat in a cell derived
 * deterministically from the seat, game and round. start rebuilds the placement lists. addStools
 * then replaces the children with stool images, tags each with its SeatStatus, and either overlays
 * the occupant's avatar or makes a free stool clickable. Clicks and avatar lookups go through
 * GameViewCallbak, so setGameCallbak must run before start for occupied seats to show avatars.
 * Later seat claims find a stool through these tags.
 */
package com.solvora.stool.views;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.solvora.libcommongameui.utils.GameUtils;
import com.solvora.libhabibicommon.R;
import com.solvora.stool.beans.RoomGameInfo;
import com.solvora.stool.utils.Utils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.cynefen.utils.image.ImageLoader;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.NumberUtils;

public class GameView extends ConstraintLayout {
    private Map<ImageView, Point> mStoolImageViews = new HashMap<>();
    /**
     * Cell indices in placement order: entry i pairs with entry i of mStoolSeatStatus, and
     * addStools relies on that pairing.
     */
    private List<Integer> mStoolPositions = new ArrayList<>();
    private List<RoomGameInfo.SeatStatus> mStoolSeatStatus = new ArrayList<>();
    private GameViewCallbak mGameViewCallbak;

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GameView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // 用来保持游戏的screen一直亮着
        this.setKeepScreenOn(true);
    }

    public void start(int gameIdPlusRoomId, int round, int cstgId, List<RoomGameInfo.SeatStatus> seatStatusList) {
        mStoolPositions.clear();
        mStoolSeatStatus.clear();
        int[] cachePosition = new int[Utils.startLocations.length];
        boolean[] cacheUsed = new boolean[Utils.startLocations.length];
        for (int i = 0; i < Utils.startLocations.length; i++) {
            cachePosition[i] = i;
            cacheUsed[i] = false;
        }
        // At most twelve seats may be passed: each pass removes placed cells from the candidates,
        // and with none left the modulo divides by zero.
        recursionStoolPosition(cachePosition, cacheUsed, 0, gameIdPlusRoomId, round, seatStatusList.size(), seatStatusList);
        addStools();
    }


    /**
     * 计算椅子占用的格子位置
     */
    private void recursionStoolPosition(int[] cachePosition, boolean[] cacheUsed, int countUsed, int gameIdPlusRoomId, int round, int seatCount, List<RoomGameInfo.SeatStatus> seatStatusList) {
        // The placement depends only on seat ids, the game and room ids and the round, so every
        // client computes the same layout. Seat "7" with gameIdPlusRoomId 100 and round 10 gives
        // 7 + 10 = 17, and 17 % 12 = slot 5. A round of 0 throws ArithmeticException.
        int total = Utils.startLocations.length;
        int length = total - countUsed;
        // Each pass starts with every candidate free, so the first unplaced seat always gets a
        // cell and the recursion always progresses.
        for (RoomGameInfo.SeatStatus seatStatus : seatStatusList) {
            // A seat placed in an earlier pass keeps its cell.
            if (mStoolSeatStatus.contains(seatStatus)) {
                continue;
            }
            int d = NumberUtils.toInt(seatStatus.getSeatId()) + gameIdPlusRoomId / round;
            // 最终的位置
            int position = d % length;
            // A collision defers the seat to the next pass. Seat "19" with 100 and round 10 gives
            // 29, and 29 % 12 = 5 is taken by seat "7". The next pass over 11 free cells takes 29
            // % 11 = 7, which maps to cell 8.
            if (cacheUsed[position]) {
                continue;
            }
            cacheUsed[position] = true;
            countUsed += 1;
            mStoolPositions.add(cachePosition[position]);
            mStoolSeatStatus.add(seatStatus);
            Log.d(Utils.TAG, "占用格子：" + cachePosition[position]);
            if (countUsed == seatCount) {
                break;
            }
        }
        if (countUsed < seatCount) {
            length = total - countUsed;
            // Compacts the still-free cells so that position indices in the next pass address only
            // them.
            int[] newPosition = new int[length];
            boolean[] newUsed = new boolean[length];
            int i = 0;
            for (int d = 0; d < cacheUsed.length; d++) {
                if (!cacheUsed[d]) {
                    newPosition[i] = cachePosition[d];
                    newUsed[i] = false;
                    i++;
                }
            }
            recursionStoolPosition(newPosition, newUsed, countUsed, gameIdPlusRoomId, round, seatCount, seatStatusList);
        }
    }

    private void addStools() {
        // Clears the previous board and its avatars, so a repeated start replaces the board
        // instead of stacking stools.
        if (!mStoolImageViews.isEmpty()) {
            this.removeAllViews();
            mStoolImageViews.clear();
        }
        float itemSize = Utils.sStoolSize;
        float restSize = Utils.sRestSize;
        int lastPosition = 0;
        int length = mStoolPositions.size();
        for (int i = 0; i < length; i++) {
            int currentPosition = mStoolPositions.get(i);
            int nextPosition = 0;
            if (i < (length - 1)) {
                nextPosition = mStoolPositions.get(i + 1);
            }
            int offset_x = 0;
            // Nudges the stool by up to the inset, using x against the previous cell and y against
            // the next. The cast truncates restSize first: 67.5 with cells 5 and 8 gives 67 * 5 /
            // 8 = 41. The larger cell is always the divisor, so no division by zero occurs.
            if (currentPosition > lastPosition) {
                offset_x = (int) restSize * lastPosition / currentPosition;
            } else if (currentPosition < lastPosition) {
                offset_x = -(int) restSize * currentPosition / lastPosition;
            }
            int offset_y = 0;
            if (currentPosition > nextPosition) {
                offset_y = (int) restSize * nextPosition / currentPosition;
            } else if (currentPosition < nextPosition) {
                offset_y = -(int) restSize * currentPosition / nextPosition;
            }
            // Requires Utils.init to have filled startLocations.
            Point point = new Point((int) Utils.startLocations[currentPosition].x + offset_x,
                    (int) Utils.startLocations[currentPosition].y + offset_y);
            ImageView itemView = GameUtils.addImageViewToConstraintLayout(getContext(), this, (int) itemSize, (int) itemSize, Utils.stoolResId[currentPosition % Utils.stoolResId.length], point.x, point.y);
            mStoolImageViews.put(itemView, point);
            lastPosition = currentPosition;
            final String userId = mStoolSeatStatus.get(i).getUserId();
            final String seatId = mStoolSeatStatus.get(i).getSeatId();
            itemView.setTag(mStoolSeatStatus.get(i));
            // An empty or "0" user id marks a free seat, and only free stools get a click that
            // reports the seat id.
            if (TextUtils.isEmpty(userId) || "0".equals(userId)) {
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mGameViewCallbak != null) {
                            mGameViewCallbak.callbak(v, seatId);
                        }
                    }
                });
            } else {
                // If no callback is set at this point, occupied stools get no avatar.
                if (mGameViewCallbak != null) {
                    String avatar = mGameViewCallbak.getAavtar(mStoolSeatStatus.get(i).getUserId());
                    addUserAvater(itemView, avatar);
                }
            }
        }
    }

    public void getStoolBySeatId(int seatId, String seatAvater) {
        for (ImageView imageView : mStoolImageViews.keySet()) {
            RoomGameInfo.SeatStatus tag = (RoomGameInfo.SeatStatus) imageView.getTag();
            // Compares the decimal form of seatId with the tag's string seat id, and only the
            // first match is updated.
            if (("" + seatId).equals(tag.getSeatId())) {
                getStool(imageView, seatAvater);
                break;
            }
        }
    }

    public View getStoolViewBySeatId(int seatId) {
        for (ImageView imageView : mStoolImageViews.keySet()) {
            RoomGameInfo.SeatStatus tag = (RoomGameInfo.SeatStatus) imageView.getTag();
            if (("" + seatId).equals(tag.getSeatId())) {
                return imageView;
            }
        }
        return null;
    }

    /**
     * Marks a stool as taken: it overlays the avatar and removes the click so the stool can no
     * longer be picked.
     */
    public void getStool(View stoolView, String seatAvater) {
        addUserAvater(stoolView, seatAvater);
        stoolView.setOnClickListener(null);
    }

    private void addUserAvater(View itemView, String seatAvater) {
        Point point = mStoolImageViews.get(itemView);
        // Views not created by addStools have no point stored and are ignored.
        if (point == null) return;
        RoundedImageView avatarView = new RoundedImageView(getContext());
        avatarView.setCornerRadius(DensityUtil.px2dp((int) Utils.sStoolSize));
        // The avatar is inset by a sixth of the stool on each side: a 135 stool gives 135 / 6 =
        // 22, so a 91-pixel square offset by 22.
        GameUtils.addNewViewToConstraintLayout(this, avatarView, (int) Utils.sStoolSize - (int) Utils.sStoolSize / 6 * 2, (int) Utils.sStoolSize - (int) Utils.sStoolSize / 6 * 2, point.x + (int) Utils.sStoolSize / 6, point.y + (int) Utils.sStoolSize / 6);
        ImageLoader.load(getContext(), seatAvater, avatarView, R.drawable.icon_avatar_default);
    }

    public void clearAllOnClickListener() {
        for (ImageView itemView : mStoolImageViews.keySet()) {
            itemView.setOnClickListener(null);
        }
    }

    public interface GameViewCallbak {
        void callbak(View view, String seatId);
        String getAavtar(String userId);
    }

    public void setGameCallbak(GameViewCallbak callbak) {mGameViewCallbak = callbak;}
}
