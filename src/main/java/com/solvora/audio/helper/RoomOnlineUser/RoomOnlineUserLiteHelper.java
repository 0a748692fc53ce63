/*
 * Keeps one shared copy of the current room's audience, guarded by the instance's lock. load
 * replaces the whole list with the server's answer and then reports its size, while removeUser and
 * clear edit the copy between loads. Each read and write of the list holds the lock, so a load's
 * answer and a local edit do not interleave.
 */
package com.solvora.audio.helper.RoomOnlineUser;

import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;
import com.solvora.audio.net.AudioRoomApiHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import model.AudienceInfo;

/**
 * Who is in the current room right now.
 */
public class RoomOnlineUserLiteHelper {
    private static final RoomOnlineUserLiteHelper instance = new RoomOnlineUserLiteHelper();

    private final List<AudienceInfo> onlineUsers = new ArrayList<>();

    public static RoomOnlineUserLiteHelper getInstance() {
        return instance;
    }

    /**
     * Fetches the room's audience; the listener runs with the count once it arrived.
     */
    public void load(String roomId, final OnlineCountListener listener) {
        AudioRoomApiHelper.getInstance().getOnlineUsers(roomId, new RxSubscriber<List<AudienceInfo>>() {
            @Override
            public void onNext(List<AudienceInfo> users) {
                // The lock is released before the listener runs, so the count read next may
                // already reflect a later removal.
                synchronized (RoomOnlineUserLiteHelper.this) {
                    onlineUsers.clear();
                    if (users != null) {
                        onlineUsers.addAll(users);
                    }
                }
                listener.onOnlineCount(getOnlineUserCount());
            }

            // An error keeps the previous list and does not call the listener.
            @Override
            public void onError(AppException e) {
            }
        });
    }

    public synchronized int getOnlineUserCount() {
        return onlineUsers.size();
    }

    public synchronized void clear() {
        onlineUsers.clear();
    }

    /**
     * Takes the user out of the audience; true when they were in it.
     */
    public synchronized boolean removeUser(int userId) {
        Iterator<AudienceInfo> iterator = onlineUsers.iterator();
        while (iterator.hasNext()) {
            // Only the first match is removed; with a duplicate id, a second entry stays in the
            // list.
            if (iterator.next().getUserId() == userId) {
                iterator.remove();
                return true;
            }
        }
        return false;
    }

    public interface OnlineCountListener {
        void onOnlineCount(int count);
    }
}
