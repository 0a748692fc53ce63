/*
 * Retrofit declarations of the user-center HTTP calls; each returns an RxJava 1 Observable, and
 * Retrofit sends the request when it is subscribed. Relative paths resolve against the base URL of
 * the Retrofit instance that creates this interface, while an absolute URL, such as the tourist
 * sign-in's, is used as written. Data goes out three ways: @Body objects through the converter,
 * @Field pairs in form-encoded bodies, which Retrofit allows only with @FormUrlEncoded, and @Query
 * parameters appended to the URL. Observable<Void> marks calls whose reply body is discarded.
 */
package com.solvora.usercenter.habibi.net;

import com.cynefen.common.openlogin.OpenLoginParam;
import com.solvora.usercenter.habibi.bean.CarNumberPriceResult;
import com.solvora.usercenter.habibi.bean.CoinBean;
import com.solvora.usercenter.habibi.bean.LoginEmailBean;
import com.solvora.usercenter.habibi.bean.LoginEmailChangePwdBean;
import com.solvora.usercenter.habibi.bean.MedalAllBean;
import com.solvora.usercenter.habibi.bean.ModifyUserInfo;
import com.solvora.usercenter.habibi.bean.RechargeActivityListBean;
import com.solvora.usercenter.habibi.bean.SearchUserBean;
import com.solvora.usercenter.habibi.bean.VipConfigBean;
import com.solvora.usercenter.habibi.income.details.IncomeDetail;
import com.solvora.usercenter.habibi.income.details.IncomeForOtherDetail;
import com.solvora.usercenter.habibi.model.AnonymousInfo;
import com.solvora.usercenter.habibi.model.BroadcastWorldCheckResult;
import com.solvora.usercenter.habibi.model.BroadcastWorldInfo;
import com.solvora.usercenter.habibi.model.CoinInfoResult;
import com.solvora.usercenter.habibi.model.ExchangeCoinInfo;
import com.solvora.usercenter.habibi.model.FeedbackInfo;
import com.solvora.usercenter.habibi.model.LoginResultInfo;
import com.solvora.usercenter.habibi.model.MineCarNumber;
import com.solvora.usercenter.habibi.model.MoreSelectBean;
import com.solvora.usercenter.habibi.model.ProductListResult;
import com.solvora.usercenter.habibi.model.ReceiveGiftResult;
import com.solvora.usercenter.habibi.model.SessionInfo;
import com.solvora.usercenter.habibi.model.SessionResult;
import com.solvora.usercenter.habibi.model.VipConfig;
import com.solvora.usercenter.habibi.pay.bean.ProductMapping;

import java.util.List;

import model.DiamondNumber;
import model.MsgResponse;
import model.S3Token;
import model.UserAuthority;
import model.UserInfos;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import rx.Observable;

public interface UserCenterApi {

    /**
     * The reply carries the token; HabibiLoginActivity stores it and clears the tourist flag.
     */
    @POST("v1/user/signin/email")
    Observable<LoginResultInfo> loginByEmail(@Body LoginEmailBean param);

    /**
     * Sends the current and new password as password and new_password in one JSON body.
     */
    @PUT("v1/user/password")
    Observable<Void> modifyPwd(@Body LoginEmailChangePwdBean param);

    // 游客登录 (the token processor recognises this address)
    @POST("https://ucenter.app.example/v1/user/signin/anonymous")
    Observable<LoginResultInfo> loginByTourist(@Body AnonymousInfo param);

    /**
     * No body is sent and no reply is read.
     */
    @POST("v1/user/logout")
    Observable<Void> loginOut();

    /**
     * Same reply type as the email and tourist sign-ins, so the token is read the same way.
     */
    @POST("v1/user/signin/open")
    Observable<LoginResultInfo> loginByOpenPlat(@Body OpenLoginParam param);

    @GET("v1/user/me")
    Observable<UserInfos> getUserMe(@Query("id") String id);

    /**
     * Same path as getUserMe, but a PUT; the reply is read as a UserInfos.
     */
    @PUT("v1/user/me")
    Observable<UserInfos> putUserMe(@Body ModifyUserInfo param);

    @GET("v1/user/authority")
    Observable<UserAuthority> getUsersAuthority();

    /**
     * only_friend goes out as the decimal text of the int.
     */
    @FormUrlEncoded
    @PUT("v1/user/privacy")
    Observable<UserInfos> setOnlyFriendPrivacy(@Field("only_friend") int isOnly);

    @GET("v1/user/search")
    Observable<SearchUserBean> getSearchUserBean(@Query("username") String username);

    /**
     * These three option lists share MoreSelectBean as their element type.
     */
    @GET("v1/configs/interest")
    Observable<List<MoreSelectBean>> interest();

    @GET("v1/configs/marital_status")
    Observable<List<MoreSelectBean>> maritalStatus();

    @GET("v1/configs/career")
    Observable<List<MoreSelectBean>> career();

    /**
     * Email, code and password travel as form fields in one POST.
     */
    @FormUrlEncoded
    @POST("v1/user/email/bind")
    Observable<Void> bindEmail(@Field("email") String email, @Field("code") String code, @Field("password") String password);

    @GET("v1/pay/products")
    Observable<ProductListResult> getProductList(@Query("channel") String channel);

    @GET("v1/pay/goods_mapping")
    Observable<List<ProductMapping>> getPayGoodsMapping();

    @GET("v1/activities/recharge")
    Observable<RechargeActivityListBean> getRechargeActivityList(@Query("type") int type);

    @GET("v1/user/receive_gift")
    Observable<ReceiveGiftResult> getReceiveGift(@Query("type") int type, @Query("gift_id") int giftId);

    /**
     * The reply is read as MsgResponse, unlike the Void replies of the other writes.
     */
    @FormUrlEncoded
    @POST("v1/user/gift_code")
    Observable<MsgResponse> redeemGiftCode(@Field("code") String code);

    @GET("v1/user/diamond")
    Observable<DiamondNumber> getUsersDiamond();

    /**
     * Paged by page and page_size, plus the paylist and create_tm pairs; all six are int queries.
     */
    @GET("v1/user/diamond/details")
    Observable<IncomeDetail> getDiamondDetails(@Query("page") int page, @Query("page_size") int pageSize,
                                               @Query("paylist") int paylist, @Query("paylist1") int paylist1,
                                               @Query("create_tm") int createTm, @Query("create_tm1") int createTm1);

    /**
     * Same six parameters and reply type as getDiamondDetails, on the gold path.
     */
    @GET("v1/user/gold/details")
    Observable<IncomeDetail> getGoldDetails(@Query("page") int page, @Query("page_size") int pageSize,
                                            @Query("paylist") int paylist, @Query("paylist1") int paylist1,
                                            @Query("create_tm") int createTm, @Query("create_tm1") int createTm1);

    @GET("v1/user/coin")
    Observable<CoinBean> getCoin();

    @GET("v1/user/coin/info")
    Observable<CoinInfoResult> getCoinInfo();

    @POST("v1/user/coin/exchange")
    Observable<Void> exchangeCoin(@Body ExchangeCoinInfo exchangeCoinInfo);

    @GET("v1/user/recharge/others")
    Observable<List<IncomeForOtherDetail>> getRchargeForOtherDetails();

    @GET("v1/user/car_number")
    Observable<MineCarNumber> getMineCarNumber();

    /**
     * Both type and condition are sent as String queries.
     */
    @GET("v1/car_number/price")
    Observable<CarNumberPriceResult> getCarNumberPrice(@Query("type") String type, @Query("condition") String condition);

    @FormUrlEncoded
    @PUT("v1/user/car_number/show")
    Observable<Void> showNumberType(@Field("type") String type);

    /**
     * Three form fields in one POST: car, buy_goods_type and buy_way_type.
     */
    @FormUrlEncoded
    @POST("v1/car_number/buy")
    Observable<Void> buyCarNumber(@Field("car") String car, @Field("buy_goods_type") String buyGoodsType,
                                  @Field("buy_way_type") String buyWayType);

    @FormUrlEncoded
    @POST("v1/car_number/style")
    Observable<Void> buyCarStyle(@Field("style_id") String styleId);

    @GET("v1/user/vip/setting")
    Observable<VipConfig> getVipSetting();

    /**
     * Same path as getVipSetting; the body is a VipConfigBean and no reply is read.
     */
    @PUT("v1/user/vip/setting")
    Observable<Void> postVipSetting(@Body VipConfigBean vipConfigBean);

    @POST("v1/broadcast/world")
    Observable<Void> broadcastWorld(@Body BroadcastWorldInfo broadcastWorldInfo);

    @GET("v1/broadcast/world/check")
    Observable<BroadcastWorldCheckResult> broadcastWorldCheck();

    /**
     * type, cate and num are all String queries; the reply is read as an S3Token.
     */
    @GET("v1/sts")
    Observable<S3Token> getS3Token(@Query("type") String type, @Query("cate") String cate, @Query("num") String num);

    @POST("v1/feedback")
    Observable<Void> commitFeedback(@Body FeedbackInfo feedbackInfo);

    /**
     * The reply's token is read through SessionResult.getToken.
     */
    @POST("v1/user/session")
    Observable<SessionResult> startSession(@Body SessionInfo sessionInfo);

    @GET("v1/user/medal")
    Observable<MedalAllBean> getMedalDetail();
}
