package com.solvora.ludo.view;

import android.text.TextUtils;

import com.solvora.ludo.bean.LudoPlayer;
import com.solvora.ludo.bean.LudoRoomInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import manage.HabibiModuleManager;

/**
 * The players of the game in seat order and whose turn it is. getInstance() is the room's game;
 * the game server keeps one for each of its games.
 */
public class PlayerController {
    private static final PlayerController INSTANCE = new PlayerController();
    private final List<LudoPlayer> players = new ArrayList<>();
    private LudoPlayer currentPlayer;

    public static PlayerController getInstance() {
        return INSTANCE;
    }

    public void init(LudoRoomInfo roomInfo) {
        init(roomInfo.getPlayer(), roomInfo.getCurrent_throw_player());
    }

    /**
     * currentId: the player whose turn it is (the first seat when absent).
     */
    public void init(List<LudoPlayer> list, String currentId) {
        players.clear();
        players.addAll(list);
        Collections.sort(players, new Comparator<LudoPlayer>() {
            @Override
            public int compare(LudoPlayer a, LudoPlayer b) {
                return a.getSeat_id() - b.getSeat_id();
            }
        });
        currentPlayer = getPlayerById(currentId);
        if (currentPlayer == null && !players.isEmpty()) {
            currentPlayer = players.get(0);
        }
    }

    public List<LudoPlayer> getPlayers() {
        return players;
    }

    public LudoPlayer getCurrentPlayer() {
        return currentPlayer;
    }

    public LudoPlayer getPlayerById(String userId) {
        for (LudoPlayer player : players) {
            if (TextUtils.equals(player.getId(), userId)) {
                return player;
            }
        }
        return null;
    }

    /**
     * The step just played is over: when the current player's turn is, it passes to the next
     * seat; else (a six, a capture) they play on.
     */
    public void next() {
        if (currentPlayer != null && currentPlayer.isTurnOver()) {
            currentPlayer.resetTurn();
            currentPlayer = after(currentPlayer);
        }
    }

    /**
     * A player left the game; if it was their turn, it passes to the next seat.
     */
    public void removePlayer(String userId) {
        LudoPlayer player = getPlayerById(userId);
        if (player == null) {
            return;
        }
        if (player == currentPlayer) {
            currentPlayer = players.size() > 1 ? after(player) : null;
        }
        players.remove(player);
    }

    public void clear() {
        players.clear();
        currentPlayer = null;
    }

    private LudoPlayer after(LudoPlayer player) {
        return players.get((players.indexOf(player) + 1) % players.size());
    }

    public static boolean isMe(String userId) {
        return TextUtils.equals(userId, HabibiModuleManager.INSTANCE.getUserCenterManager().getUserId());
    }
}
