package com.solvora.audio.ui.games.game.answer;

import android.content.Context;

import util.Logs;

/**
 * The answer (quiz) games' room messages. The quiz screens are not part of this build; the
 * messages are logged.
 */
public class AnswerHelper {
    private static final String TAG = "AnswerHelper";
    private static final AnswerHelper instance = new AnswerHelper();

    public static AnswerHelper getInstance() {
        return instance;
    }

    public void handleFreeAnswerMsg(Context context, String event, String content) {
        Logs.i(TAG, event + " " + content);
    }

    public void handleBetLaunchMsg(Context context, String event, String content) {
        Logs.i(TAG, event + " " + content);
    }

    public void handleAnswerRankMsg(String content) {
        Logs.i(TAG, content);
    }
}
