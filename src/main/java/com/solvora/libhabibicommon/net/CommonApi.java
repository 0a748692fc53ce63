/*
 * Declares Retrofit endpoints for the app's backend. They cover startup and configuration data,
 * gift lists and gift exchange, shop purchases, payment orders and verification, room audience
 * queries, and event and log reporting. Each method only describes a request and returns an rx
 * Observable; the Retrofit instance built from this interface performs the call and resolves
 * relative paths against its base URL. @Query values go into the URL, @Field values into a
 * form-encoded body, and @Path values replace the braced segments. One method takes its whole URL
 * as an argument. The BuildConfig addresses are exposed as interface constants.
 */
package com.solvora.libhabibicommon.net;

import com.solvora.libhabibicommon.BuildConfig;
import com.solvora.libhabibicommon.enteranim.model.CountryAndTopicBean;
import com.solvora.libhabibicommon.enteranim.model.GiftListAndTagsBean;
import com.solvora.model.CacheInfo;
import com.solvora.model.DirtyWordsBean;
import com.solvora.model.StartConfig;
import com.cynefen.common.bean.Country;

import gift.blind.bean.GiftBlindRuleBean;

import java.util.List;

import model.AbTestBean;
import model.AudienceInfo;
import model.BuyRsp;
import model.CategoryGiftBean;
import model.CategoryPrivateGiftBean;
import model.CheckPayInfo;
import model.CheckPayResult;
import model.EmoticonListBean;
import model.FirstRechargeBean;
import model.GiftMsgBean;
import model.LiveGiftBean;
import model.OrderInfo;
import model.PetWorkBean;
import model.PetWorkCategoryBean;
import model.PropResponseBean;
import model.ResourceInfo;
import model.RoomConfigBean;
import model.RoomUserTopBean;
import model.S3Token;
import model.STStoken;
import model.ShopItemsBean;
import model.SplashBean;
import model.TokenBean;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

public interface CommonApi {
    /**
     * Interface fields are implicitly public static final, and because the BuildConfig values are
     * compile-time constants, they are inlined into any class that reads them.
     */
    String PROTOCOL_URL = BuildConfig.PROTOCOL_URL;
    String BASE_URL = BuildConfig.BASE_URL;
    String BASE_URL_CORE= BuildConfig.BASE_URL_CORE;
    String BASE_URL_ACTIVITY= BuildConfig.BASE_URL_ACTIVITY;
    /**
     * This is a bare host name with no scheme, unlike the URL constants above, so it cannot serve
     * as a Retrofit base URL as it stands.
     */
    String GOIM_HOST = BuildConfig.GOIM_HOST;

    // 用户事件上报
    String EVENT_OPEN_APP = "1"; // 打开app
    String EVENT_REGISTER = "2"; // 注册
    String EVENT_LOGIN = "3"; // 登录
    String EVENT_LOGOUT = "4"; // 登出


    /**
     * 获取启动页接口
     */
    @POST("v3/stat/app_first_start")
    Observable<StartConfig> appFirstStart();


    /**
     * 登出
     */
    @POST("v3/stat/logout")
    Observable<Void> loginOut();


    /**
     * 获取S3 token
     */
    @GET("v1/sts")
    Observable<S3Token> getS3Token(@Query("type") String type, @Query("cate") String cate, @Query("num") String num);

    /**
     * An absolute URL in the annotation makes Retrofit ignore the base URL for this call, so it
     * goes to that host however the client was built.
     */
    @GET("https://video.test.example/v1/sts/token")
    Observable<STStoken> getSTSToken();

    /**
     * 启动页
     */
    @GET("v1/screen_ad")
    Observable<List<SplashBean>> loadSplash();

    @GET("v2/login_abtest")
    Observable<AbTestBean> loginAbtest();


    /**
     * 获取资源文件配置
     */
    @GET("v1/configs/resource")
    Observable<ResourceInfo> getResourceConfigs(@Query("time") String lastUpdateTime);


    @GET("v1/configs/dirtywords")
    Observable<DirtyWordsBean> getDirtyWordsList(@Query("version") String version);


    @GET("v1/configs/api/cache")
    Observable<CacheInfo> configCache();

    @GET("v1/configs/room")
    Observable<RoomConfigBean> configRoom();


    /**
     * Returns only the country list; getCountryListAndTopics below fetches countries together with
     * topics in one bean.
     */
    @GET("v1/configs/countries")
    Observable<List<Country>> getCountryList();

    @GET("v1/configs/countries/topic")
    Observable<CountryAndTopicBean> getCountryListAndTopics();

    /**
     * 获取配置
     */
    @GET("/v1/configs/pet_work")
    Observable<List<PetWorkBean>> petWork();

    /**
     *获取分类配置
     */
    @GET("/v1/configs/pet_work_category")
    Observable<List<PetWorkCategoryBean>> petWorkCategory();

    /**
     * 获取礼物列表
     */
    @GET("v1/configs/gifts")
    Observable<List<LiveGiftBean>> getMallGiftList(@Query("room_type") int room_type);

    /**
     * 获取表情列表
     */
    @GET("v1/configs/gifs")
    Observable<List<EmoticonListBean>> configsGifs();

    /**
     * 获取礼物列表及标签
     *
     * @param roomType 房间类型
     */
    @GET("v1/configs/gifts/collection")
    Observable<GiftListAndTagsBean> getGiftListAndTags(@Query("room_type") int roomType);

    /**
     * 获取礼物标签
     */
    @GET("v1/configs/gifts/tags")
    Observable<List<GiftMsgBean>> getGiftMsg();


    /**
     * 礼物商城数据，根据房间类型返回分类礼物列表
     *
     * @param roomType 房间类型
     */
    @GET("v1/configs/all_category_gifts")
    Observable<List<CategoryGiftBean>> getAllCategoryGiftList(@Query("room_type") int roomType);

    /**
     * 获取分类礼物列表
     *
     * @param categoryId 分类类型
     * @param roomType 房间类型
     */
    @GET("v1/configs/category_gifts")
    Observable<List<CategoryGiftBean>> getMallCategoryGiftList(@Query("category_type") int categoryId, @Query("room_type") int roomType);

    /**
     * 获取充值分类礼物列表
     *
     * @param categoryId 分类类型
     */
    @GET("v1/configs/category_gifts_recharge")
    Observable<List<CategoryPrivateGiftBean>> getMallCategoryPrivateGiftList(@Query("category_type") int categoryId);


    /**
     * 获取礼物兑换配置
     */
    @GET("v1/configs/gift_amount")
    Observable<List<Integer>> getGiftAmountConfig();

    /**
     * 礼物兑换
     */
    @PUT("v2/gifts/{gift_id}/exchang")
    Observable<LiveGiftBean> exchangGift(@Path("gift_id") String giftId);


    /**
     * 获取背包礼物列表
     */
    @GET("v1/user/gift/list")
    Observable<List<LiveGiftBean>> getPackGiftList(@Query("room_type") int room_type);

    /**
     * 获取是否有新礼物状态
     */
    @GET("v1/user/gift/status")
    Observable<Integer> getHasNewGiftStatus(@Query("room_type") int room_type);


    /**
     * 获取云享币礼物列表
     */
    @GET("v1/user/coin_gift/list")
    Observable<List<LiveGiftBean>> getPackCoinGiftList(@Query("room_type") int room_type);

    /** 支付相关*/
    /**
     * 获取商品列表
     */
    @GET("v2/commodity")
    Observable<List<ShopItemsBean>> getAllShopItems();

    /**
     * 获取背包卡列表
     */
    @GET("v2/shop/card")
    Observable<List<ShopItemsBean>> getShopCardInfo();

    /**
     * 购买商品
     */
    @FormUrlEncoded
    @POST("v2/shop/commodity/buy")
    Observable<BuyRsp> buy(@Field("commodity_price_id") String priceId,
                           @Field("currency_type") int currencyType);

    /**
     * 使用商品
     */
    @FormUrlEncoded
    @PUT("v2/commodity/use/{commodity_id}")
    Observable<Void> useCommodity(@Path("commodity_id") String commodityId,
                                  @Field("is_use") int isUse);

    /**
     * 请求订单号
     */
    @FormUrlEncoded
    @POST("v1/pay/create/order")
    Observable<OrderInfo> getOrderId(@Field("to_user_id") String to_user_id,
                                     @Field("product_code") String product_code,
                                     @Field("pay_type") String pay_type,
                                     @Field("good_id") String good_id,
                                     @Field("extra_param") String extra_param);

    /**
     * 获取支付网页相关参数
     */
    @FormUrlEncoded
    @POST
    Observable<String> getWebOrderId(@Url String url, @Field("channel") String channel,
                                     @Field("product_code") String product_code,
                                     @Field("pay_type") String pay_type,
                                     @Field("good_id") String good_id,
                                     @Field("extra_param") String extra_param);

    /**
     * google 支付结果验证
     */
    @POST("v1/pay/verify/order/googleplay")
    Observable<CheckPayResult> payCheck(@Body CheckPayInfo checkPayInfo);

    /**
     * 支付实际金额上报
     */
    @FormUrlEncoded
    @POST("/v1/pay/final_amount")
    Observable<Void> payFinalAmount(@Field("order_id") String order_id,
                                    @Field("currency_type") String currency_type,
                                    @Field("currency_amount") String currency_amount);


    /**
     * 道具卡列表
     */
    @GET("v1/user/card/list")
    Observable<PropResponseBean> userCardList(@Query("page") int page, @Query("size") int size);


    /**
     * A leading slash resolves the path from the host root and discards any path segment of the
     * base URL. Paths without it are appended to the base URL's path.
     */
    @GET("/v1/gifts/blindbox")
    Observable<GiftBlindRuleBean> blindBoxRule(@Query("room_type") int roomType);


    @GET("/v3/rooms/{room_id}/users/top")
    Observable<RoomUserTopBean> getRoomUserTop(@Path("room_id") String room_id);


    @GET("v1/rooms/{room_id}/users/{user_id}")
    Observable<AudienceInfo> getUserInfo(@Path("room_id") String room_id, @Path("user_id") String user_id);


    /**
     * room_type and page are primitive ints, so both are always sent. With page 0, for example,
     * the query carries page=0 rather than omitting it.
     */
    @GET("v3/rooms/{room_id}/nonanony")
    Observable<List<AudienceInfo>> getNonanonyList(@Path("room_id") String room_id, @Query("room_type") int room_type, @Query("page") int page);


    /**
     * Takes the same parameters and returns the same result type as getNonanonyList; only the path
     * gains the live/ prefix.
     */
    @GET("live/v3/rooms/{room_id}/nonanony")
    Observable<List<AudienceInfo>> getNonanonyListOnLive(@Path("room_id") String room_id, @Query("room_type") int room_type, @Query("page") int page);

    /**
     * The body is delivered as a String, so the Retrofit instance must have a converter able to
     * produce a String from the response.
     */
    @POST("v1/rooms/{room_id}/unfollow")
    Observable<String> unFollowRoom(@Path("room_id") String room_id);


    @GET("/v1/configs/warm_up")
    Observable<List<String>> warmUp();

    /**
     * 请求游戏pay orderid接口
     */
    @FormUrlEncoded
    @POST("v1/game/pay/create/order")
    Observable<OrderInfo> getGameOrderId(@Field("product_code") String product_code,
                                     @Field("pay_type") String pay_type,
                                     @Field("good_id") String good_id,
                                     @Field("extra_param") String extra_param);

    /**
     * 在线礼物列表及标签 /live开头的
     */
    @GET("live/configs/gifts/collection")
    Observable<GiftListAndTagsBean> getGiftListAndTagsOnLive(@Query("room_type") int room_type);

    /**
     * 获取礼物兑换配置
     */
    @GET("live/configs/gift_amount")
    Observable<List<Integer>> getGiftAmountConfigOnLive();

    /**
     * 获取在线背包礼物列表
     */
    @GET("live/gifts/pack/list ")
    Observable<List<LiveGiftBean>> getPackGiftListOnLive(@Query("room_type") int room_type);

    /**
     * 获取在线获取是否有新礼物状态
     */
    @GET("live/gifts/pack/status")
    Observable<Integer> getHasNewGiftStatusOnLive(@Query("room_type") int room_type);


    /**
     * 获取在线云享币礼物列表
     */
    @GET("v1/user/coin_gift/list")
    Observable<List<LiveGiftBean>> getPackCoinGiftListOnLive(@Query("room_type") int room_type);


    /**
     * 云享币礼物兑换
     */
    @PUT("live/gifts/{gift_id}/exchang")
    Observable<LiveGiftBean> exchangGiftOnLive(@Path("gift_id") String giftId);


    /**
     * 检查是否参加首充活动
     */
    @GET("v2/activities/first_recharge/check")
    Observable<FirstRechargeBean>  checkJoinFirstRecharge(@Query("code")String code,@Query("room_id")String room_id);


    @FormUrlEncoded
    @POST("v2/error_log/agora_log")
    Observable<Void> reportAgoraLog(@Field("code")int code);
    /**
     * 上报支付失败
     */
    @FormUrlEncoded
    @PUT("v1/pay/log")
    Observable<Void> reportPayLog(@Field("order_id") String order_id, @Field("desc") String desc, @Field("channel") String channel);

    /**
     * 用户事件上报
     */
    @FormUrlEncoded
    @POST("v2/action_log/user_event_log")
    Observable<Void> reportUserEvent(@Field("type") String type, @Field("extra") String extra);

    /**
     * Several Java parameter names differ from the field names: deviceName is sent as device_model
     * and listType as list_type. The annotation value is what the server receives, and a null
     * argument is dropped from the form.
     */
    @FormUrlEncoded
    @POST("/v2/action_log/user_visit_room")
    Observable<Void> reportRoomBrowseRecord(@Field("network") String network,
                                            @Field("device_model") String deviceName,
                                            @Field("list_type") String listType,
                                            @Field("rooms") String rooms);

    /**
     * 请求游戏token
     */
    @POST("/v1/game/pay/game_token")
    Observable<TokenBean> getGameToken(@Query("game_unique") String game_uniques);

}
