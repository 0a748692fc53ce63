package com.solvora.audio.ui.games.game.answer;

import android.content.Context;

import com.solvora.gobelieve.GoIMAudioManager;
import com.solvora.libhabibicommon.ui.AppLanguageUtils;

import org.json.JSONObject;

import util.Logs;

/**
 * The answer (quiz) games' room messages. The ranking of a quiz becomes a chat line; the quiz
 * screens are not part of this build, so the other messages are logged.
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

    /**
     * content is the game message; its "msg" holds the ranking as text, "content_ar" and
     * "content_en" as the room's topic does.
     */
    public void handleAnswerRankMsg(String content) {
        try {
            JSONObject rank = new JSONObject(content).getJSONObject("msg");
            GoIMAudioManager.getInstance().addAnswerRankMsg(rank.getString(AppLanguageUtils.isRtl() ? "content_ar" : "content_en"));
        } catch (Exception e) {
            Logs.e(TAG, "bad ranking: " + content);
        }
    }
}
