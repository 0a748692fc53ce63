/*
 * Forwards playLive to the CommonCallBack that the app registers, so setCommonCallBack must run
 * before the first playLive call.
 */
package callback;

import android.app.Activity;

public class CrossModuleCall {
    private static CommonCallBack commonCallBack;

    public static void setCommonCallBack(CommonCallBack callBack) {
        commonCallBack = callBack;
    }

    public static void playLive(Activity activity, String roomId) {
        commonCallBack.playLive(activity, roomId);
    }
}
