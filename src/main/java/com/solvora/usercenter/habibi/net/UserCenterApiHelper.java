/*
 * Wraps each user-center endpoint of the UserCenterApi interface in a one-call method that starts
 * the request and returns its RxJava Subscription. Every method takes the Observable produced by
 * the single shared userCenterApi proxy and applies RxUtils.threadTransform, then
 * RxUtils.handleDataResult. Methods that accept a LifecycleProvider also add
 * RxUtils.bindUntilEventOnDestroy. The caller's RxSubscriber is then subscribed. Most methods
 * forward their arguments unchanged, while a few build the request body here: the tourist login
 * code, the profile save flag and the device snapshot sent by startSession. The helper holds no
 * state beyond the proxy, which is created once with a fixed base URL.
 */
package com.solvora.usercenter.habibi.net;

import android.os.Build;

import com.core.libsecurity.CommonSecurity;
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
import com.cynefen.common.config.AppConfig;
import com.cynefen.common.net.HttpApiManager;
import com.cynefen.common.openlogin.OpenLoginParam;
import com.cynefen.common.ui.news.base.BaseApp;
import com.cynefen.common.utils.RxUtils;
import com.cynefen.common.utils.Utils;
import com.cynefen.netsdk.response.RxSubscriber;
import com.cynefen.utils.DeviceUtils;
import com.cynefen.utils.ScreenUtils;
import com.trello.rxlifecycle.LifecycleProvider;

import java.util.List;

import model.DiamondNumber;
import model.MsgResponse;
import model.S3Token;
import model.UserAuthority;
import model.UserInfos;

import rx.Observable;
import rx.Subscription;

public class UserCenterApiHelper {
    /**
     * The only field, assigned once in the private constructor and shared by every method; all
     * requests go through this one proxy.
     */
    private UserCenterApi userCenterApi;

    /**
     * Private, so the holder class below is the only place an instance is made; the base URL
     * passed here applies to every endpoint of the helper.
     */
    private UserCenterApiHelper() {
        userCenterApi = HttpApiManager.getInstance().create("https://service.example/", UserCenterApi.class);
    }

    /**
     * Holder idiom: InstanceHolder is initialized by the JVM only on first access, so the proxy is
     * built lazily on the first getInstance call, and class initialization guarantees a single
     * instance across threads.
     */
    public static UserCenterApiHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Kept separate from the outer class so that loading UserCenterApiHelper alone does not create
     * the instance.
     */
    private static class InstanceHolder {
        private static UserCenterApiHelper instance = new UserCenterApiHelper();
    }

    /**
     * 登录
     *
     * @param subscriber
     * @return
     */
    public Subscription loginByEmail(LoginEmailBean param, RxSubscriber<LoginResultInfo> subscriber) {
        // The chain order is threadTransform, then handleDataResult, then subscribe, and every
        // method in this class repeats it. The returned Subscription is the caller's handle to
        // unsubscribe, because this method has no lifecycle binding.
        return userCenterApi.loginByEmail(param)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(subscriber);
    }

    /**
     * 修改密码
     *
     * @param subscriber
     * @return
     */
    public Subscription modifyPwd(LoginEmailChangePwdBean param, RxSubscriber<Void> subscriber) {
        // With a Void result, the subscriber learns the outcome only through its completion or
        // error callbacks.
        return userCenterApi.modifyPwd(param)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(subscriber);
    }

    /**
     * 游客登录
     *
     * @param param
     * @param subscriber
     * @return
     */
    public Subscription touristLogin(AnonymousInfo param, RxSubscriber<LoginResultInfo> subscriber) {
        // The caller supplies the AnonymousInfo; the no-argument overload below builds one and
        // delegates here.
        return userCenterApi.loginByTourist(param)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(subscriber);
    }

    /**
     * 游客登录
     *
     * @param subscriber
     * @return
     */
    public Subscription touristLogin(RxSubscriber<LoginResultInfo> subscriber) {
        // Builds a fresh AnonymousInfo on each call; only its code is set before sending.
        AnonymousInfo param = new AnonymousInfo();
        // The code is the app's Android ID passed through CommonSecurity.encodeXorOpen, so the
        // server receives the encoded value rather than the raw ID.
        param.setCode(CommonSecurity.encodeXorOpen(Utils.getAppAndroidId(BaseApp.getInstance())));
        return touristLogin(param, subscriber);
    }

    /**
     * 退出账号
     *
     * @param subscriber
     * @return
     */
    public Subscription loginOut(RxSubscriber<Void> subscriber) {
        // Takes no arguments; the request carries no body built here.
        return userCenterApi.loginOut()
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(subscriber);
    }

    /**
     * 第三方登陆
     *
     * @param subscriber
     * @param param
     * @return
     */
    public Subscription openPlatLogin(RxSubscriber<LoginResultInfo> subscriber, OpenLoginParam param) {
        // The parameter order is subscriber first, then param, which is the reverse of the other
        // login methods; callers must follow this order.
        return userCenterApi.loginByOpenPlat(param)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(subscriber);
    }

    /**
     * 获取用户信息
     *
     * @param subscriber
     * @return
     */
    public Subscription getUserInfo(String id, RxSubscriber<UserInfos> subscriber) {
        // Fetches the profile for the given id through the getUserMe endpoint;
        // requestUserInfoAndAuthority reuses the same call.
        return userCenterApi.getUserMe(id)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(subscriber);
    }

    /**
     * 填写个人信息    修改个人信息
     *
     * @return
     */
    public Subscription saveUserInfo(RxSubscriber<UserInfos> subscriber, String nickname, String headerImage, String birthday, String sign, String height, String weight, String job, List<String> interest, String role) {
        // The constructor is positional, so the nine arguments must stay in exactly this order to
        // land in the right fields.
        ModifyUserInfo modifyInfo = new ModifyUserInfo(nickname, headerImage, birthday, sign, height, weight, job, interest, role);
        // The flag is set to 1 on every call, whether the profile is being filled in for the first
        // time or edited later.
        modifyInfo.setIsInit(1);
        return userCenterApi.putUserMe(modifyInfo)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(subscriber);
    }

    /**
     * 产品列表
     *
     * @param subscriber
     * @return
     */
    public Subscription getProductList(RxSubscriber<ProductListResult> subscriber) {
        // Always requests the list for the literal store name "googleplay"; no other store can be
        // asked for through this method.
        return userCenterApi.getProductList("googleplay")
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(subscriber);
    }


    /**
     * 获取s3 token
     *
     * @param name
     * @param type
     * @param subscriber
     * @return
     */
    public Subscription getS3Token(String name, String type, RxSubscriber<S3Token> subscriber) {
        // The third argument is fixed at "1"; callers control only name and type.
        return userCenterApi.getS3Token(name, type, "1")
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(subscriber);
    }

    /**
     * 获取活动礼物码
     *
     * @param type
     * @param subscriber
     * @return
     */
    public Subscription getReceiveGift(int type, int giftId, RxSubscriber<ReceiveGiftResult> subscriber) {
        // Both ints are forwarded as given; no range check happens here.
        return userCenterApi.getReceiveGift(type, giftId)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(subscriber);
    }

    /**
     * 提交反馈
     *
     * @param param
     * @param subscriber
     * @return
     */
    public Subscription commitFeedback(FeedbackInfo param, RxSubscriber<Void> subscriber) {
        // Sends the caller's FeedbackInfo unchanged.
        return userCenterApi.commitFeedback(param)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(subscriber);
    }

    /**
     * 上报用户会话
     *
     * @param subscriber
     * @return
     */
    public Subscription startSession(RxSubscriber<SessionResult> subscriber) {
        // Builds the session snapshot from device, config and app state at call time; every field
        // is read fresh on each call, so values reflect the moment startSession runs.
        SessionInfo param = new SessionInfo();
        param.channelName = AppConfig.getInstance().getChannel();
        param.androidId = DeviceUtils.getAndroidId(BaseApp.getInstance());
        param.carrierName = DeviceUtils.getOperatorName(BaseApp.getInstance());
        param.deviceBrand = DeviceUtils.getPhoneBrand();
        param.deviceModel = DeviceUtils.getPhoneModel();
        // Brand and model are joined with no separator; for example, brand "Acme" and model "X1"
        // give "AcmeX1".
        param.deviceName = DeviceUtils.getPhoneBrand() + DeviceUtils.getPhoneModel();
        param.deviceVersion = DeviceUtils.getBuildVersion();
        // The int API level is turned into text; for example, 30 becomes "30".
        param.deviceOsApi = String.valueOf(Build.VERSION.SDK_INT);
        param.dpi = String.valueOf(ScreenUtils.getDisplayDpi());
        param.googleAdId = BaseApp.getInstance().getGoogleAdId();
        // No device lookup is made for this field; it is always sent as an empty string.
        param.imei = "";
        param.languageType = DeviceUtils.getSystemLanguage();
        // Latitude and longitude come from AppConfig's stored values, not from a location request
        // made here.
        param.lat = AppConfig.getInstance().getLatitude(BaseApp.getInstance());
        param.lon = AppConfig.getInstance().getLongitude(BaseApp.getInstance());
        param.network = DeviceUtils.getNetworkType(BaseApp.getInstance());
        param.resolution = ScreenUtils.getDisplayMetricsStr();
        // Like imei, this field is always sent empty.
        param.telphone = "";
        param.timezone = DeviceUtils.getCurrentTimeZone();
        param.wifiSsid = DeviceUtils.getWifiName(BaseApp.getInstance());
        param.pushId = AppConfig.getInstance().getOneSignalId();

        // The request is sent only after every field above is set; it uses the same pipeline as
        // the other methods.
        return userCenterApi.startSession(param)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(subscriber);
    }

    /**
     * 获取礼品码
     *
     * @param subscriber
     * @return
     */
    public Subscription redeemGiftCode(LifecycleProvider provider, String code, RxSubscriber<MsgResponse> subscriber) {
        // The lifecycle binding is added after handleDataResult, so it wraps the already-processed
        // stream; the provider is passed straight to RxUtils.bindUntilEventOnDestroy.
        return userCenterApi.redeemGiftCode(code)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(subscriber);
    }


    /**
     * 钻石明细
     *
     * @param subscriber
     * @return
     */
    public Subscription getDiamondDetails(LifecycleProvider provider,
                                          int page,
                                          int pageSize,
                                          int paylist,
                                          int paylist1,
                                          int createTm,
                                          int createTm1,
                                          RxSubscriber<IncomeDetail> subscriber) {
        // The six ints are forwarded positionally. Because they share a type, swapping two of them
        // at the call site compiles without complaint and sends the wrong query.
        return userCenterApi.getDiamondDetails(page, pageSize, paylist, paylist1, createTm, createTm1)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(subscriber);
    }

    /*
        主播勋章
     */
    public Subscription getMedalDetail(LifecycleProvider provider, RxSubscriber<MedalAllBean> subscriber) {
        // Takes no query arguments; only the provider binding and the subscriber vary between
        // calls.
        return userCenterApi.getMedalDetail()
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(subscriber);
    }

    /**
     * The int is forwarded unchanged, and the response is the updated UserInfos rather than Void.
     */
    public Subscription setOnlyFriendPrivacy(LifecycleProvider provider, int isOnly, RxSubscriber<UserInfos> subscriber) {
        return userCenterApi.setOnlyFriendPrivacy(isOnly)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(subscriber);
    }


    /**
     * 获取用户钻石数量
     *
     * @param subscriber
     * @return
     */
    public Subscription getUsersDiamond(RxSubscriber<DiamondNumber> subscriber) {
        // There is no lifecycle binding, so the caller must unsubscribe to stop delivery.
        return userCenterApi.getUsersDiamond()
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(subscriber);
    }

    /**
     * 获取用户 权限信息
     *
     * @return
     */
    public Subscription getUsersAuthority(RxSubscriber<UserAuthority> subscriber) {
        // The same endpoint is also merged into requestUserInfoAndAuthority below.
        return userCenterApi.getUsersAuthority()
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(subscriber);
    }

    /**
     * 请求用户信息和权限信息
     *
     * @param subscriber
     * @return
     */
    public Subscription requestUserInfoAndAuthority(String id, RxSubscriber<Object> subscriber) {
        // Observable.merge subscribes to both requests together, so results arrive in whatever
        // order the responses come back. That is why the subscriber is typed Object and must check
        // which result it got. Under merge, an error from either request ends the combined stream.
        return Observable.merge(userCenterApi.getUserMe(id), userCenterApi.getUsersAuthority())
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(subscriber);
    }

    /**
     * 产品id 映射接口
     *
     * @param subscriber
     * @return
     */
    public Subscription getPayGoodsMapping(RxSubscriber<List<ProductMapping>> subscriber) {
        // Returns the product ID mapping list as provided by the endpoint.
        return userCenterApi.getPayGoodsMapping()
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(subscriber);
    }

    /**
     * This method and the two after it share one shape: each fetches an option list of
     * MoreSelectBean and differs only in the endpoint called.
     */
    public Subscription getInterest(RxSubscriber<List<MoreSelectBean>> subscriber){
        return userCenterApi.interest()
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(subscriber);
    }
    /**
     * Same pipeline as getInterest, calling the maritalStatus endpoint.
     */
    public Subscription getMaritalStatus(RxSubscriber<List<MoreSelectBean>> subscriber){
        return userCenterApi.maritalStatus()
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(subscriber);
    }
    /**
     * Same pipeline as getInterest, calling the career endpoint.
     */
    public Subscription getCareer(RxSubscriber<List<MoreSelectBean>> subscriber){
        return userCenterApi.career()
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(subscriber);
    }

    /**
     * 获取钱包
     */
    public Subscription getCoin(LifecycleProvider provider,RxSubscriber<CoinBean> subscriber){
        // Bound to the provider, so delivery ends according to RxUtils.bindUntilEventOnDestroy.
        return userCenterApi.getCoin()
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(subscriber);
    }

    /**
     * 金币明细
     *
     * @param subscriber
     * @return
     */
    public Subscription getGoldDetails(LifecycleProvider provider,
                                       int page,
                                       int pageSize,
                                       int paylist,
                                       int paylist1,
                                       int createTm,
                                       int createTm1,
                                       RxSubscriber<IncomeDetail> subscriber) {
        // Same parameter shape and order as getDiamondDetails, but calls the gold endpoint; the
        // same risk of swapped int arguments applies.
        return userCenterApi.getGoldDetails(page, pageSize, paylist, paylist1, createTm, createTm1)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(subscriber);
    }

    /**
     *  购买给他人记录
     * @param provider
     * @param subscriber
     * @return
     */
    public Subscription getRchargeForOtherDetails(LifecycleProvider provider,RxSubscriber<List<IncomeForOtherDetail>> subscriber) {
        // Takes no paging arguments; the whole list comes in one response.
        return userCenterApi.getRchargeForOtherDetails()
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(subscriber);
    }

    /**
     * This method and broadcastWorldCheck are independent calls; nothing here chains the check
     * before the broadcast, so any ordering is up to the caller.
     */
    public Subscription broadcastWorld(BroadcastWorldInfo broadcastWorldInfo,RxSubscriber<Void> subscriber){
        return userCenterApi.broadcastWorld(broadcastWorldInfo)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(subscriber);
    }

    /**
     * Returns a BroadcastWorldCheckResult with no request body.
     */
    public Subscription broadcastWorldCheck(RxSubscriber<BroadcastWorldCheckResult> subscriber){
        return userCenterApi.broadcastWorldCheck()
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(subscriber);
    }

    /**
     * Reads the VIP settings; postVipSetting below writes them with a separate body type.
     */
    public Subscription getVipSetting(RxSubscriber<VipConfig> subscriber){
        return userCenterApi.getVipSetting()
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(subscriber);
    }

    /**
     * Sends the caller's VipConfigBean unchanged, with a Void result.
     */
    public Subscription postVipSetting(VipConfigBean vipConfigBean,RxSubscriber<Void> subscriber){
        return userCenterApi.postVipSetting(vipConfigBean)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(subscriber);
    }

    /**
     * 获取钻石转金币信息
     */
    public Subscription getCoinInfo(LifecycleProvider provider,RxSubscriber<CoinInfoResult> subscriber){
        // Fetches exchange info bound to the provider; the exchange itself is a separate call
        // below.
        return userCenterApi.getCoinInfo()
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(subscriber);
    }

    /**
     * Unlike getCoinInfo, this call takes no provider, so its result is still delivered after the
     * screen goes away unless the caller unsubscribes.
     */
    public Subscription exchangeCoin(ExchangeCoinInfo exchangeCoinInfo,RxSubscriber<Void> subscriber){
        return userCenterApi.exchangeCoin(exchangeCoinInfo)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .subscribe(subscriber);
    }

    /**
     * The three strings are forwarded positionally as email, code and password.
     */
    public Subscription bindEmail(LifecycleProvider provider,String email,String code,String password,RxSubscriber<Void> subscriber){
        return userCenterApi.bindEmail(email,code,password)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(subscriber);
    }

    /**
     *   我的靓号
     *
     * @param provider
     * @param subscriber
     * @return
     */
    public Subscription getMineCarNumber(LifecycleProvider provider,RxSubscriber<MineCarNumber> subscriber){
        // Takes no arguments beyond the provider and the subscriber.
        return userCenterApi.getMineCarNumber()
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(subscriber);
    }

    /**
     *   靓号商场
     *
     * @param provider
     * @param type
     * @param subscriber
     * @return
     */
    public Subscription getCarNumberPrice(LifecycleProvider provider,String type,String condition,RxSubscriber<CarNumberPriceResult> subscriber){
        // Both strings are forwarded as given; no default is applied for null or empty values
        // here.
        return userCenterApi.getCarNumberPrice(type,condition)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(subscriber);
    }
    /**
     *   展示靓号
     *
     * @param provider
     * @param type
     * @param subscriber
     * @return
     */
    public Subscription showNumberType(LifecycleProvider provider,String type,RxSubscriber<Void> subscriber){
        // Forwards the type string and reports the outcome only through completion or error.
        return userCenterApi.showNumberType(type)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(subscriber);
    }
    /**
     *   购买靓号
     *
     * @param provider
     * @param car
     * @param buyGoodsType
     * @param buyWayType
     */
    public Subscription buyCarNumber(LifecycleProvider provider,String car,String buyGoodsType,String buyWayType,RxSubscriber<Void> subscriber){
        // The three strings go in the order car, buyGoodsType, buyWayType, matching the endpoint's
        // parameter order.
        return userCenterApi.buyCarNumber(car,buyGoodsType,buyWayType)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(subscriber);
    }
    /**
     *   购买款式
     *
     * @param provider
     * @param daizamingchengId
     * @param subscriber
     * @return
     */
    public Subscription buyCarStyle(LifecycleProvider provider,String daizamingchengId,RxSubscriber<Void> subscriber){
        // The ID is forwarded unchanged to buyCarStyle.
        return userCenterApi.buyCarStyle(daizamingchengId)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(subscriber);
    }

    /**
     *   获取活动列表
     *
     * @param provider
     * @param subscriber
     * @return
     */
    public Subscription getRechargeActivityList(LifecycleProvider provider,RxSubscriber<RechargeActivityListBean> subscriber){
        // Always passes the fixed value 2 to the endpoint; callers cannot choose another.
        return userCenterApi.getRechargeActivityList(2)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(subscriber);
    }


    /**
     *   搜索
     *
     * @param provider
     * @param subscriber
     * @return
     */
    public Subscription getSearchUserBean(LifecycleProvider provider,String username,RxSubscriber<SearchUserBean> subscriber){
        // The username is forwarded as typed; no trimming or empty check happens here.
        return userCenterApi.getSearchUserBean(username)
                .compose(RxUtils.threadTransform())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.bindUntilEventOnDestroy(provider))
                .subscribe(subscriber);
    }
}
