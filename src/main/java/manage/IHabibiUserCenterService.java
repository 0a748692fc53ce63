package manage;

import android.app.Activity;

import com.cynefen.netsdk.response.RxSubscriber;

import model.UserAuthority;
import model.UserInfos;

/**
 * The signed-in (or tourist) user: token, profile and rights, kept across runs.
 */
public interface IHabibiUserCenterService {
    void initUser();

    boolean isLogin();

    void login(Activity activity);

    void touristLogin();

    String getToken();

    void updateToken(String token);

    UserInfos getUserInfo();

    String getUserId();

    void updateUser(UserInfos userInfos);

    void updateUserAuthority(UserAuthority userAuthority);

    void setBindEmail(String email);

    void updateTouristId(String touristId);

    void updateTouristIMToken(String imToken);

    void requestUserInfoAndAuthority(String id, RxSubscriber<Object> subscriber);

    void refreshUserInfoAndAuthority();

    /**
     * Fetches the user's diamonds and keeps them (getUserDiamonds); the subscriber, if any, gets them too.
     */
    void refreshUserDiamonds(RxSubscriber<model.DiamondNumber> subscriber);

    /**
     * The diamonds last fetched, "0" before the first fetch.
     */
    String getUserDiamonds();

    /**
     * The user's coins as last fetched or updated, "0" before that.
     */
    String getUserCoin();

    void updateUserCoin(String coin);

    /**
     * Fetches the user's profile, rights, diamonds and coins again, after they changed on the server.
     */
    void updateUserInfo();
}
