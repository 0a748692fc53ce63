/*
 * Declares what other modules call on the voice room: sending a gift to several users, red
 * packets, mic state, the current room id and entering rooms.
 */
package manage;

import android.app.Activity;

import java.util.List;

import model.LiveGiftBean;

/**
 * What the voice-room module offers the others.
 */
public interface IHabibiAudioRoomService {
    void showMutiGifter(Activity activity, List<Integer> toUserIdList, int giftId, String items, LiveGiftBean giftBean);

    void showRedPackets(Activity activity);

    boolean isInMic(int userId);

    String getCurrRoomId();

    void enterRoom(String roomId);

    void enterCSRoom(Activity activity);
}
