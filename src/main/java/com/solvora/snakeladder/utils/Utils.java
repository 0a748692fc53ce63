package com.solvora.snakeladder.utils;

import android.content.Context;
import android.graphics.PointF;

import com.solvora.libcommongameui.utils.GameUtils;
import com.solvora.snakeladder.R;
import com.solvora.snakeladder.beans.ImageViewInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The board: 10 x 10 plaids numbered 1 to 100 in rows that turn at each end (boustrophedon),
 * plaid 1 at the bottom left and 100 at the top left; its ladders (foot to top) and snakes (head
 * to tail), which the game server applies too; and where the pieces and pictures stand on it.
 */
public final class Utils {
    public static final int PLAID_NUM = 10;
    /**
     * A piece alone in a plaid, and each piece of a shared plaid, as a part of the plaid's side.
     */
    private static final double NORMAL_PIECE_SCALE = 0.6;
    private static final double SHARED_PIECE_SCALE = 0.45;
    private static final double JUMP_SCALE = 0.3;

    /**
     * The piece of each seat.
     */
    public static final int[] piecesResId = {R.drawable.snakeladder_piece_green, R.drawable.snakeladder_piece_red,
            R.drawable.snakeladder_piece_blue, R.drawable.snakeladder_piece_yellow};

    private static final Map<Integer, Integer> LADDERS = board(4, 25, 9, 30, 21, 42, 28, 47, 51, 72, 63, 84, 71, 92);
    private static final Map<Integer, Integer> SNAKES = board(36, 7, 48, 11, 56, 27, 79, 44, 88, 55, 95, 64, 98, 65);

    private static Map<Integer, Integer> board(int... startsAndEnds) {
        Map<Integer, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < startsAndEnds.length; i += 2) {
            map.put(startsAndEnds[i], startsAndEnds[i + 1]);
        }
        return Collections.unmodifiableMap(map);
    }

    /**
     * Ladder foot to the plaid at its top.
     */
    public static Map<Integer, Integer> getLadders() {
        return LADDERS;
    }

    /**
     * Snake head to the plaid at its tail.
     */
    public static Map<Integer, Integer> getSnakes() {
        return SNAKES;
    }

    /**
     * The side of the square board in pixels.
     */
    public static double getCanvasSize(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels - GameUtils.dipToPx(context, 20);
    }

    public static double getPlaidSize(Context context) {
        return getCanvasSize(context) / PLAID_NUM;
    }

    /**
     * Row (0 at the bottom) and column (0 at the left) of a plaid.
     */
    private static int[] getRowAndColumn(int plaidNo) {
        int row = (plaidNo - 1) / PLAID_NUM;
        int step = (plaidNo - 1) % PLAID_NUM;
        return new int[]{row, row % 2 == 0 ? step : PLAID_NUM - 1 - step};
    }

    private static int getPlaidNo(int row, int column) {
        return row * PLAID_NUM + 1 + (row % 2 == 0 ? column : PLAID_NUM - 1 - column);
    }

    /**
     * 1 where the row runs right (1-10, 21-30...), -1 where it runs left (11-20...).
     */
    public static int getPieceMoveOrientations(int plaidNo) {
        return getRowAndColumn(plaidNo)[0] % 2 == 0 ? 1 : -1;
    }

    /**
     * The top left corner of a plaid.
     */
    public static PointF getPlaidLocation(Context context, int plaidNo) {
        double plaid = getPlaidSize(context);
        int[] rowAndColumn = getRowAndColumn(plaidNo);
        return new PointF((float) (rowAndColumn[1] * plaid), (float) ((PLAID_NUM - 1 - rowAndColumn[0]) * plaid));
    }

    public static double[] getNormalPieceSize(Context context) {
        double side = getPlaidSize(context) * NORMAL_PIECE_SCALE;
        return new double[]{side, side};
    }

    /**
     * The size of each of count pieces in one plaid.
     */
    public static double[] getPieceSize(Context context, int count) {
        if (count <= 1) {
            return getNormalPieceSize(context);
        }
        double side = getPlaidSize(context) * SHARED_PIECE_SCALE;
        return new double[]{side, side};
    }

    /**
     * The top left corner of a piece of normal size in the middle of the plaid.
     */
    public static PointF getPieceLocationInMiddleOfPlaid(Context context, int plaidNo) {
        PointF plaid = getPlaidLocation(context, plaidNo);
        float offset = (float) ((getPlaidSize(context) - getNormalPieceSize(context)[0]) / 2);
        return new PointF(plaid.x + offset, plaid.y + offset);
    }

    /**
     * The top left corners of count pieces sharing a plaid: side by side in the plaid's quarters,
     * two in its middle row.
     */
    public static PointF[] getPiecesLocation(Context context, int plaidNo, int count) {
        if (count <= 1) {
            return new PointF[]{getPieceLocationInMiddleOfPlaid(context, plaidNo)};
        }
        PointF plaid = getPlaidLocation(context, plaidNo);
        float half = (float) (getPlaidSize(context) / 2);
        float offset = (float) ((half - getPieceSize(context, count)[0]) / 2);
        PointF[] locations = new PointF[count];
        for (int i = 0; i < count; i++) {
            float top = count == 2 ? half / 2 : i / 2 * half;
            locations[i] = new PointF(plaid.x + i % 2 * half + offset, plaid.y + top + offset);
        }
        return locations;
    }

    /**
     * How far a waiting piece jumps, in pixels.
     */
    public static double getJumpRange(Context context) {
        return getPlaidSize(context) * JUMP_SCALE;
    }

    public static List<ImageViewInfo> getSnakeImageViewInfos(Context context) {
        return getImageViewInfos(context, SNAKES, R.drawable.snakeladder_snake_right, R.drawable.snakeladder_snake_left);
    }

    public static List<ImageViewInfo> getLadderImageViewInfos(Context context) {
        return getImageViewInfos(context, LADDERS, R.drawable.snakeladder_ladder_right, R.drawable.snakeladder_ladder_left);
    }

    /**
     * A picture over the plaids between each start and end: art toRight when the end lies right
     * of the start, else toLeft.
     */
    private static List<ImageViewInfo> getImageViewInfos(Context context, Map<Integer, Integer> board, int toRight, int toLeft) {
        double plaid = getPlaidSize(context);
        List<ImageViewInfo> infos = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : board.entrySet()) {
            int[] start = getRowAndColumn(entry.getKey());
            int[] end = getRowAndColumn(entry.getValue());
            int topLeft = getPlaidNo(Math.max(start[0], end[0]), Math.min(start[1], end[1]));
            infos.add(new ImageViewInfo(topLeft, entry.getKey(), end[1] > start[1] ? toRight : toLeft,
                    (Math.abs(start[1] - end[1]) + 1) * plaid, (Math.abs(start[0] - end[0]) + 1) * plaid));
        }
        return infos;
    }

    /**
     * The animation of the snake whose head is on startNo eating a piece.
     */
    public static int getSnakeSvga(int startNo) {
        return R.raw.snakeladder_snake_eat;
    }
}
