package com.solvora.ludo.view;

import android.graphics.RectF;

import com.solvora.libcommongameui.utils.GameUtils;
import com.solvora.ludo.bean.LudoRoomInfo;
import com.solvora.ludo.bean.LudoToken;

import java.io.File;

/**
 * The room's ludo game (its info, pot and sound switch) and the board's geometry: a 15 x 15 grid
 * whose common track of 52 squares runs clockwise, 13 squares a side of the board, with the
 * seats' yards in the corners and their home columns leading to the centre. A seat sits on the
 * side of its starting point; the players' panels lie above and below the board.
 */
public class LudoPanelConfig {
    /**
     * The folder of the games' message caches, a file a game (Android points java.io.tmpdir at
     * the app's cache).
     */
    public static String CACHE_FILE = new File(System.getProperty("java.io.tmpdir"), "ludo").getPath();
    public static final int MAX_PLAYERS = 4;
    /**
     * Seconds a player has to roll, or to move.
     */
    public static final int TURN_SECONDS = 10;
    static final int GRID = 15;
    static final int PANEL_CELLS = 3;
    static final int SIDE_SQUARES = 13;
    /**
     * The colours of the board's sides: red, green, yellow, blue.
     */
    static final int[] SIDE_COLORS = {0xFFE53935, 0xFF43A047, 0xFFFDD835, 0xFF1E88E5};
    /**
     * The squares of side 0 (left of the board, its yard top left), as grid cells; the other
     * sides are this side turned a quarter clockwise, once per side.
     */
    private static final int[][] SIDE_TRACK = {{1, 6}, {2, 6}, {3, 6}, {4, 6}, {5, 6}, {6, 5}, {6, 4}, {6, 3}, {6, 2},
            {6, 1}, {6, 0}, {7, 0}, {8, 0}};
    private static final float[][] YARD_SPOTS = {{1.5f, 1.5f}, {3.5f, 1.5f}, {1.5f, 3.5f}, {3.5f, 3.5f}};

    private static LudoRoomInfo sRoomInfo;
    private static int sTotalReward;
    private static boolean sMusicOn = true;

    public static void setRoomInfo(LudoRoomInfo roomInfo) {
        sRoomInfo = roomInfo;
    }

    public static LudoRoomInfo getRoomInfo() {
        return sRoomInfo;
    }

    /**
     * The pot of the game's players and morePlayers others, less the house's share.
     */
    public static void calcTotalReward(int morePlayers) {
        sTotalReward = sRoomInfo == null ? 0 : (int) GameUtils.calcTotalReward(sRoomInfo.getPlayer().size() + morePlayers, sRoomInfo.getConfig());
    }

    public static int getTotalReward() {
        return sTotalReward;
    }

    public static boolean isMusicOn() {
        return sMusicOn;
    }

    public static void setMusicOn(boolean musicOn) {
        sMusicOn = musicOn;
    }

    /**
     * The board's square within a view of this size, centred between the panels.
     */
    static RectF getBoard(int width, int height) {
        float cell = Math.min(width / (float) GRID, height / (float) (GRID + 2 * PANEL_CELLS));
        float left = (width - GRID * cell) / 2;
        float top = (height - (GRID + 2 * PANEL_CELLS) * cell) / 2 + PANEL_CELLS * cell;
        return new RectF(left, top, left + GRID * cell, top + GRID * cell);
    }

    /**
     * The side of the board a seat sits on, by its starting point.
     */
    static int getSide(int seat) {
        int[] starting = sRoomInfo == null ? null : sRoomInfo.getStarting_point();
        return starting == null || seat < 0 || seat >= starting.length ? seat % 4 : starting[seat] / SIDE_SQUARES % 4;
    }

    /**
     * The grid cell (column, row; fractions between cells) where a token of the seat stands at
     * sequence; yardSpot: its place in the yard (0 to 3).
     */
    static float[] getCell(int seat, int sequence, int yardSpot) {
        int side = getSide(seat);
        if (sequence == LudoToken.YARD) {
            return turn(YARD_SPOTS[yardSpot % YARD_SPOTS.length][0], YARD_SPOTS[yardSpot % YARD_SPOTS.length][1], side);
        }
        if (sequence <= LudoToken.LAST_ON_TRACK) {
            int square = (sRoomInfo.getStarting_point()[seat] + sequence - 1) % LudoToken.TRACK_SQUARES;
            int[] cell = SIDE_TRACK[square % SIDE_SQUARES];
            return turn(cell[0], cell[1], square / SIDE_SQUARES);
        }
        // the home column, then home in the centre's triangle of the side
        return turn(sequence < LudoToken.HOME ? sequence - LudoToken.LAST_ON_TRACK : 6.2f, 7, side);
    }

    static float[] getTrackCell(int square) {
        int[] cell = SIDE_TRACK[square % SIDE_SQUARES];
        return turn(cell[0], cell[1], square / SIDE_SQUARES);
    }

    /**
     * The cell turned a quarter clockwise about the board's centre, times times.
     */
    static float[] turn(float x, float y, int times) {
        for (int i = 0; i < times; i++) {
            float turned = GRID - 1 - y;
            y = x;
            x = turned;
        }
        return new float[]{x, y};
    }
}
