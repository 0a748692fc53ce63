/*
 * Answers every ILudoActionReceiver callback with one debug log line under a fixed tag and changes
 * no state. Game messages handed to it leave a trace in the log and nothing else.
 */
package com.solvora.ludo.control;

import android.util.Log;

import com.solvora.libcommongameui.broadcasts.remote.WinMsg;
import com.solvora.ludo.bean.ExitType;
import com.solvora.ludo.bean.LudoPlayer;
import com.solvora.ludo.bean.LudoRoomInfo;
import com.solvora.ludo.control.msg.LudoMsgDice;
import com.solvora.ludo.control.msg.LudoMsgMove;
import com.solvora.ludo.control.msg.LudoMsgReward;
import com.solvora.ludo.control.msg.LudoMsgStart;

/**
 * The receiver while no room hosts ludo: the messages are only logged.
 */
public class DefaultActionReceiver implements ILudoActionReceiver {
    private static final String TAG = "DefaultActionReceiver";

    @Override
    public void onGameCreate(LudoRoomInfo ludoRoomInfo) {
        Log.d(TAG, "onGameCreate");
    }

    @Override
    public void onGameCancel(String ludoId) {
        // Cancel and abandon log the game id. Create, start, roll, move, next-player, finish and
        // reward log only the callback's name, with no argument.
        Log.d(TAG, "onGameCancel " + ludoId);
    }

    @Override
    public void onGameAbandon(String ludoId) {
        Log.d(TAG, "onGameAbandon " + ludoId);
    }

    @Override
    public void onGameStart(LudoMsgStart msgStart) {
        Log.d(TAG, "onGameStart");
    }

    @Override
    public void onPlayerJoin(LudoPlayer player) {
        // The player's toString adds the id, seat, status, roll count and after_kick flag, so the
        // join line carries the turn state too.
        Log.d(TAG, "onPlayerJoin " + player);
    }

    @Override
    public void onPlayerExit(LudoPlayer player, ExitType exitType) {
        // Only the player is written; the exit type is not logged.
        Log.d(TAG, "onPlayerExit " + player);
    }

    @Override
    public void onDiceRolled(LudoMsgDice msgDice) {
        Log.d(TAG, "onDiceRolled");
    }

    @Override
    public void onTokenMove(LudoMsgMove msgMove) {
        Log.d(TAG, "onTokenMove");
    }

    @Override
    public void onNextPlayer() {
        Log.d(TAG, "onNextPlayer");
    }

    @Override
    public void onGameFinished(WinMsg winMsg) {
        Log.d(TAG, "onGameFinished");
    }

    @Override
    public void onGameReward(LudoMsgReward msgReward) {
        Log.d(TAG, "onGameReward");
    }
}
