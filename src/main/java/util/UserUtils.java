package util;

import com.solvora.libhabibicommon.R;
import com.solvora.model.UserAttributesBean;

import manage.HabibiModuleManager;

/**
 * Small questions about users: is it me, is the user hidden in rooms and what name to show then.
 */
public class UserUtils {

    public static boolean isSelf(String userId) {
        return userId != null && userId.equals(HabibiModuleManager.INSTANCE.getUserCenterManager().getUserId());
    }

    public static boolean isHideInRoom(UserAttributesBean attributes) {
        return attributes != null && attributes.getHideInRoom() == 1;
    }

    /**
     * The name shown for a hidden user: the same for a user every time, without telling the id.
     */
    public static String getNickNameForHide(long userId) {
        return ResUtils.getString(R.string.hide_in_room_nickname, (int) Math.floorMod(userId * 2654435761L, 10000L));
    }
}
