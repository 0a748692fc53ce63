/*
 * Declares the Retrofit endpoints for the pet feature: manors and their troubles and protection,
 * eggs and hatching, pets and their advancement, work, feeding items, the shop, gifts,
 * achievements, missions and notices. Each method returns an rx Observable typed with the bean it
 * expects back, and Retrofit builds the implementation from the annotations. Some flows span
 * several calls: an egg is placed, hatched or sped up, and then turned into a pet or recovered.
 * Work is started and then ended with the same pet_id and work_id pair. Missions listed by
 * getPetTask are claimed through rewardMisssions by mission_id.
 */
package com.pet.net;

import com.pet.bean.PetAdvanceBean;
import com.pet.bean.PetAnimationBean;
import com.pet.bean.PetApplySkillBean;
import com.pet.bean.PetBean;
import com.pet.bean.PetConfigsBean;
import com.pet.bean.PetEggBean;
import com.pet.bean.PetHomeBean;
import com.pet.bean.PetMakeTroubleBean;
import com.pet.bean.PetMallBean;
import com.pet.bean.PetManorProtectBean;
import com.pet.bean.PetManorRandomBean;
import com.pet.bean.PetPresentResultBean;
import com.pet.bean.PetReleaseBean;
import com.pet.bean.PetReleaseForItemsBean;
import com.pet.bean.PetRemoveTroubleBean;
import com.pet.bean.PetSuccessBean;
import com.pet.bean.PetTaskBean;
import com.pet.bean.PetWordSpeedUpBean;
import com.pet.ui.panel.feed.FeedBean;
import com.pet.ui.panel.friend.bean.PetFriendBean;
import com.pet.ui.panel.notify.NotifyPanelBean;
import com.pet.ui.panel.notify.PetCoinLogBean;
import com.pet.ui.panel.task.TaskPanelBean;
import com.pet.ui.panel.trouble.bean.TroubleBean;
import com.pet.ui.panel.work.WorkPanelCategoryBean;
import com.pet.ui.panel.work.WorkStartBean;

import java.util.List;

import model.PetPropBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrofit sends the Field values of each FormUrlEncoded method as a form body, and it requires
 * such methods to declare at least one Field. In petRemoveTrouble, manor_id goes in that body
 * while trouble_id is a Query and is appended to the URL. getAllPetAnimations and getPetAnimations
 * request the same path and return the same type. Methods typed Observable<Void> give callers no
 * typed body, only completion or an error. With the Rx adapter, a request is sent only when the
 * returned Observable is subscribed.
 */
public interface PetApi {
    /**
     * As an interface field, this is implicitly public static final. Paths that start with "/"
     * resolve from the host root, and paths without it resolve relative to the base URL. Because
     * this base ends in "/" with no further path, "v2/pet/mine" and "/v2/pet/mine" reach the same
     * address.
     */
    String BASE_URL = "https://service.streamhub.example/";

    /**
     * 搞事情
     * @param manorId user_id
     * @param troubleId trouble type
     * @return
     */
    @FormUrlEncoded
    @POST("/v2/pet/manor/make_trouble")
    Observable<PetMakeTroubleBean> makeTrouble(@Field("manor_id") int manorId, @Field("trouble_id") int troubleId);

    /**
     * 进阶状态("请操作"标记)
     * @return
     */
    @GET("/v1/configs/pet_animations")
    Observable<List<PetAnimationBean>> getAllPetAnimations();

    /**
     * 进阶状态(动画)
     * @return
     */
    @GET("/v1/configs/pet_animations")
    Observable<List<PetAnimationBean>> getPetAnimations();

    /**
     * 获得随机家园、不指定类型
     * @return
     */
    @GET("/v2/pet/manor/random")
    Observable<PetManorRandomBean> petManorRandom();

    /**
     *  家园防护
     * @param position
     * @return
     */
    @FormUrlEncoded
    @POST("/v2/pet/manor/protect")
    Observable<PetManorProtectBean> petManorProtect(@Field("type") int position);

    /**
     * 装备进阶
     * @param petId 我的宠物唯一id
     * @return
     */
    @POST("v2/pet/advance/{pet_id}")
    Observable<Void> petAdvance(@Path("pet_id") String petId);

    /**
     * 复活宠物
     * @param myPetId 当前我的宠物id
     * @return
     */
    @POST("/v2/pet/release/{pet_id}")
    Observable<PetReleaseBean> petRelease(@Path("pet_id") String myPetId);

    /**
     * 复活检测
     * @param petId 当前我的宠物id
     * @return
     */
    @GET("/v2/pet/release/{pet_id}/rewards")
    Observable<List<PetReleaseForItemsBean>> petReleaseCheck(@Path("pet_id") String petId);

    /**使用技能
     *
     * @param skillId
     * @param receiverId 被作用id
     * @param room_id
     * @return
     */
    @FormUrlEncoded
    @POST("/v2/pet/apply/skills")
    Observable<PetApplySkillBean> applySkills(@Field("skill_id") int skillId, @Field("receiver_id") int receiverId, @Field("room_id") int room_id);

    /**
     * Pages through the friend list of one manor. For example, manorId 15, page 2 and limit 20
     * request /v2/pet/manor/friend_list/15?page=2&limit=20.
     */
    @GET("/v2/pet/manor/friend_list/{manor_id}")
    Observable<PetFriendBean> getPetFriend(@Path("manor_id") int manorId,
                                           @Query("page") int page,
                                           @Query("limit") int limit);

    /**
     * 获取宠物馈赠记录
     * @param page
     * @param pageSize
     * @return
     */
    @GET("/v2/pet/coin_detail")
    Observable<PetCoinLogBean> getPetCoinLog(@Query("page") int page,
                                             @Query("limit") int pageSize);

    /**
     * 工作加速
     * @param petId
     * @return
     */
    @POST("/v2/pet/work_speed_up/{pet_id}")
    Observable<PetWordSpeedUpBean> petWorkSpeedUp(@Path("pet_id") int petId);

    /**
     * 结束工作
     * @return
     */
    @FormUrlEncoded
    @POST("/v2/pet/work/end")
    Observable<PetPropBean> petWorkEnd(@Field("pet_id") int petId, @Field("work_id") int workId);

    /**
     * 开始工作
     * @return
     */
    @FormUrlEncoded
    @POST("/v2/pet/work/start")
    Observable<WorkStartBean> petWorkStart(@Field("pet_id") int petId, @Field("work_id") int workId);

    /**
     * 获取工作列表
     * @param petId 用来查阅"上工"类型
     * @return
     */
    @GET("/v2/pet/work/list")
    Observable<List<WorkPanelCategoryBean>> getPetWorkList(@Query("pet_id") int petId);


    /**
     * The foodId argument is sent under the form field name item_id, beside pet_id. The response
     * has no typed body.
     */
    @FormUrlEncoded
    @POST("/v2/pet/item/use")
    Observable<Void> startFeed(@Field("pet_id") int petId, @Field("item_id") int foodId);

    /**
     * Retrofit leaves out a Query whose value is null, so a null code requests the pack without
     * that parameter.
     */
    @GET("/v2/pet/item/pack")
    Observable<List<FeedBean>> getPetFeed(@Query("code") String code);

    /**
     * This takes no parameters; the list is fetched for whichever user the request is made as.
     */
    @GET("/v2/pet/missions")
    Observable<List<TaskPanelBean>> getPetTask();

    /**
     * pageNum is sent as page, so pageNum 1 with limit 10 becomes ?page=1&limit=10.
     */
    @GET("/v2/pet/news/list")
    Observable<NotifyPanelBean> getPetNotify(@Query("page") int pageNum, @Query("limit") int limit);

    /**
     * 获得捣乱配置
     * @return
     */
    @GET("/v2/pet/manor/trouble_config")
    Observable<List<TroubleBean>> getTroubleConfig();

    /**
     * 获得宠物成就列表
     * @return
     */
    @GET("/v2/pet/achievements")
    Observable<PetSuccessBean> getPetSuccess();

    /**
     * 佩戴宠物成就
     * @return
     */
    @FormUrlEncoded
    @POST("/v2/pet/achievement/adorn")
    Observable<Void> pickPetSuccess(@Field("achievement_id") String achievementId, @Field("status") int status);

    /**
     * 移除令牌
     * @param manorId    user_id
     * @param troubleId trouble id
     * @return
     */
    @FormUrlEncoded
    @POST("/v2/pet/manor/remove_trouble")
    Observable<PetRemoveTroubleBean> petRemoveTrouble(@Field("manor_id") int manorId, @Query("trouble_id") int troubleId);

    /**
     * 入住宠物
     * @param petId
     * @return
     */
    @FormUrlEncoded
    @POST("v2/pet/take")
    Observable<Void> carryPet(@Field("pet_id") String petId);

    /**
     * 放置蛋
     * @param eggId
     * @return
     */
    @PUT("/v2/pet/eggs/place/{egg_id}")
    Observable<Void> putEggToPlace(@Path("egg_id") String eggId);

    /**
     * 使用加速道具加速
     * @return
     */
    @PUT("/v2/pet/eggs/hatch/speed_up/{egg_id}")
    Observable<Void> putEggSpeedUpHatch(@Path("egg_id") String eggId);

    /**
     * 使用蛋
     * @return
     */
    @PUT("/v2/pet/eggs/hatch/{egg_id}")
    Observable<Void> putEggToHatch(@Path("egg_id") String eggId);

    /**
     * 放生蛋
     * @param eggId
     * @return
     */
    @PUT("v2/pet/eggs/recover/{egg_id}")
    Observable<Void> eggRecover(@Path("egg_id") String eggId);

    /**
     * 蛋变身为正式宠物
     * @param eggId
     * @return
     */
    @PUT("v2/pet/eggs/to_pet/{egg_id}")
    Observable<PetBean> eggToPet(@Path("egg_id") String eggId);

    /**
     * 获得我的蛋列表
     * @param orderByGrade 排序
     * @return
     */
    @GET("/v2/pet/eggs/mine")
    Observable<List<PetEggBean>> getMineEggs(@Query("order_by_grade") int orderByGrade);

    /**
     * 获取宠物商城配置
     * @return
     */
    @GET("/v2/pet/configs")
    Observable<PetConfigsBean> getPetConfigs();

    /**
     * 获得宠物商城列表
     * @return
     */
    @GET("v2/pet/shop")
    Observable<PetMallBean> getPetMallList(@Query("page") int page, @Query("type") String type, @Query("limit") int limit);

    /**
     * 查询其他用户的宠物
     * @return
     */
    @GET("v2/pet/user_pets/{user_id}")
    Observable<List<PetBean>> getOtherPetList(@Path("user_id") int userId);

    /**
     * 购买商品
     * @param itemId
     * @param itemNums
     * @return
     */
    @FormUrlEncoded
    @POST("v2/pet/shop/buy")
    Observable<Void> petShopBuy(@Field("item_id") String itemId, @Field("num") int itemNums);

    /**
     * 获取回收掉落金币
     * @param eggId
     * @return
     */
    @GET("v2/pet/eggs/recover/coin/{egg_id}")
    Observable<Integer> getRecoverPrice(@Path("egg_id") String eggId);

    /**
     * 赠送宠物道具
     * @param receiver_id 被赠人id
     * @param item_id 道具id
     * @param number 数量
     * @return
     */
    @FormUrlEncoded
    @POST("/v2/pet/shop/present")
    Observable<PetPresentResultBean> petPresent(@Field("user_id") String receiver_id,
                                                @Field("item_id") String item_id,
                                                @Field("num") int number);
    /**
     * 获取宠物家园信息
     * @param timestamp 获取masterId的时候
     * @return
     */
    @GET("v2/pet/manor/mine")
    Observable<PetHomeBean> getPetHomeInfo(@Query("timestamp") int timestamp);

    /**
     * 获取别人的宠物家园信息
     * @param userId
     * @param timestamp 获取masterId的时候
     * @return
     */
    @GET("v2/pet/manor/{user_id}")
    Observable<PetHomeBean> getPetHomeInfoOther(@Path("user_id") int userId, @Query("timestamp") int timestamp);

    /**
     * 获得我的宠物详情
     * @param petId
     * @return
     */
    @GET("v2/pet/mine/{pet_id}")
    Observable<PetBean> getMyPet(@Path("pet_id") String petId);

    /**
     * 语期/进阶
     * @param petId
     * @return
     */
    @GET("v2/pet/advance/info/{pet_id}")
    Observable<PetAdvanceBean> getPetAdvance(@Path("pet_id") String petId);


    /**
     * 获得我的宠物列表
     * @return
     */
    @GET("v2/pet/mine")
    Observable<List<PetBean>> getMyPetList();

    /**
     * 使用蛋道具预览
     * @param item_id 道具id
     * @return
     */
    @GET("v2/pet/item/preview_egg/{item_id}")
    Observable<PetEggBean.ConfigBean> previewItemEgg(@Path("item_id") String item_id);

    /**
     * 领取任务奖励
     * @param task_id 任务id
     * @return
     */
    @FormUrlEncoded
    @POST("/v2/pet/missions/reward")
    Observable<PetTaskBean> rewardMisssions(@Field("mission_id") int task_id);
}
