package com.solvora.ludo.control;

import com.solvora.libcommongameui.broadcasts.remote.WinMsg;
import com.solvora.ludo.bean.ExitType;
import com.solvora.ludo.bean.LudoPlayer;
import com.solvora.ludo.bean.LudoRoomInfo;
import com.solvora.ludo.control.msg.LudoMsgDice;
import com.solvora.ludo.control.msg.LudoMsgMove;
import com.solvora.ludo.control.msg.LudoMsgReward;
import com.solvora.ludo.control.msg.LudoMsgStart;

/**
 * What happens in the room's ludo game, as LudoController reads it from the IM messages, in their
 * order (and again when it replays the cached ones).
 */
public interface ILudoActionReceiver {
    void onGameCreate(LudoRoomInfo ludoRoomInfo);

    void onGameCancel(String ludoId);

    void onGameAbandon(String ludoId);

    void onGameStart(LudoMsgStart msgStart);

    void onPlayerJoin(LudoPlayer player);

    void onPlayerExit(LudoPlayer player, ExitType exitType);

    void onDiceRolled(LudoMsgDice msgDice);

    void onTokenMove(LudoMsgMove msgMove);

    /**
     * The step just played is over: the turn goes on by the rules.
     */
    void onNextPlayer();

    /**
     * Once a game, on the main thread.
     */
    void onGameFinished(WinMsg winMsg);

    void onGameReward(LudoMsgReward msgReward);
}
