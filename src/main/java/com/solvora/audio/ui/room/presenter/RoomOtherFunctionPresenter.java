/*
 * Runs the audio room's secondary features for the room screen: greeting, share and find-friends
 * requests, refreshing room info, turning incoming IM payloads into chat entries or audience
 * updates, and switching on room games. Network calls take the room id from the RoomModel
 * singleton at call time and report back through iRoomView callbacks. IM handlers parse the JSON
 * in IMMessageData and return silently when it does not parse. Game setup is ordered: initGames
 * waits for the games module to load, then calls the request methods, which (apart from the
 * dominoes invite check) do nothing until roomPresenter already holds room info.
 */
package com.solvora.audio.ui.room.presenter;

import android.text.TextUtils;

import bean.imbasebean.IMMessageData;
import bean.imbasebean.IMTip;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.solvora.audio.R;
import com.solvora.audio.bean.AudioGreetingBean;
import com.solvora.audio.bean.AudioRoomInfoV3;
import com.solvora.audio.bean.FindFriendsCheckBean;
import com.solvora.audio.bean.ShareInfo;
import com.solvora.audio.helper.RoomOnlineUser.RoomOnlineUserLiteHelper;
import com.solvora.audio.imbean.other.GlobalForbidMessage;
import com.solvora.audio.imbean.other.GrabTreasureMessage;
import com.solvora.audio.imbean.other.NotificationMessage;
import com.solvora.audio.imbean.other.PKInfoMessage;
import com.solvora.audio.net.AudioRoomApiHelper;
import com.solvora.audio.net.HabibiRoomApiHelper;
import com.solvora.audio.ui.games.game.anchorPK.AnchorPKHelper;
import com.solvora.audio.ui.room.IRoomView;
import com.solvora.audio.ui.room.RoomHelper;
import com.solvora.audio.ui.room.RoomPresenter;
import com.solvora.audio.ui.room.model.RoomModel;
import com.solvora.gobelieve.GoIMAudioManager;
import com.solvora.model.UsingCommodities;
import com.solvora.newim.IMLiveManager;
import com.solvora.utils.GuideFirstSpManager;
import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;
import com.cynefen.utils.ObjUtils;
import com.trello.rxlifecycle.LifecycleProvider;

import java.lang.reflect.Type;
import java.util.List;

import model.AudienceInfo;

import mvp.listener.OnAsyncDataListener;

import util.ResUtils;
import util.ToastUtils;

/**
 * Has no fields of its own; all state it reads lives in RoomModel, RoomHelper, the parent
 * roomPresenter and iRoomView.
 */
public class RoomOtherFunctionPresenter extends RoomSubPresenter {

    public RoomOtherFunctionPresenter(RoomPresenter roomPresenter, IRoomView iRoomView) {
        super(roomPresenter, iRoomView);
    }

    // 发送打招呼文本IM
    public void sendGreetingMsg(LifecycleProvider lifecycleProvider, AudioGreetingBean audioGreetingBean) {
        // The greeting text is posted to the local chat before the server call and does not depend
        // on it, so a failed request still leaves the message shown.
        IMLiveManager.getInstance().postTextMsg(audioGreetingBean.getMsg());
        AudioRoomApiHelper.getInstance().sendGreetingMsg(lifecycleProvider, RoomModel.getInstance().getRoomId(), audioGreetingBean.getId(),
                new RxSubscriber<Void>() {
                    @Override
                    public void onError(AppException throwable) {
                    }

                    @Override
                    public void onNext(Void aVoid) {

                    }
                });
    }

    // 获取房间分享信息
    public void getShareInfo(LifecycleProvider lifecycleProvider) {
        // The waiting dialog stays up until onCompleted, or onError on a failure. By then the
        // share dialog has already been shown from onNext.
        iRoomView.showDefaultWaitingDialog();
        // onNext opens the share dialog, and onError also shows the error text as a long toast.
        AudioRoomApiHelper.getInstance().getShareUrl(lifecycleProvider, RoomModel.getInstance().getRoomId(), new RxSubscriber<ShareInfo>() {
            @Override
            public void onError(AppException throwable) {
                iRoomView.dismissDefaultWaitingDialog();
                throwable.printStackTrace();
                ToastUtils.showLongToast(throwable.getMessage());
            }

            @Override
            public void onNext(ShareInfo shareInfo) {
                iRoomView.showShareDialog(shareInfo);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                iRoomView.dismissDefaultWaitingDialog();
            }
        });
    }

    // 发送好友查找征友提醒
    public void sendFindFriendsCheck(LifecycleProvider lifecycleProvider) {
        // Errors are swallowed here, so on a failure neither dialog appears.
        HabibiRoomApiHelper.getInstance().friendsendcheck(lifecycleProvider, new RxSubscriber<FindFriendsCheckBean>() {
            @Override
            public void onNext(FindFriendsCheckBean bean) {
                // A limit of zero or less opens the find-friends dialog; any positive value goes
                // to the countdown instead, e.g. 30 opens a countdown started from 30.
                long timeLimit = bean.getTimeLimit();
                if (timeLimit <= 0) {
                    iRoomView.showFindFriendsDialog(bean);
                } else {
                    iRoomView.showCountDownDialog(timeLimit);
                }
            }

            @Override
            public void onCompleted() {
                // Dismisses a waiting dialog the caller may have shown, since this method does not
                // show one itself.
                iRoomView.dismissDefaultWaitingDialog();
            }

            @Override
            public void onError(AppException throwable) {
            }
        });
    }

    // 获取房间信息
    public void getRoomInfoByRoomId(LifecycleProvider lifecycleProvider) {
        HabibiRoomApiHelper.getInstance().getRoomInfoV3(lifecycleProvider, RoomModel.getInstance().getRoomId(), new RxSubscriber<AudioRoomInfoV3>() {
            @Override
            public void onNext(AudioRoomInfoV3 audioRoomInfoV3) {
                // The wrapper goes to the view even when it has no inner room info; filtering only
                // runs when that info is present.
                if (audioRoomInfoV3.getRoomInfo() != null) {
                    //处理隐藏词汇(过滤)
                    audioRoomInfoV3.getRoomInfo().handleDirtyFileter(true);
                }
                iRoomView.roomInfoCallBack(audioRoomInfoV3);
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(AppException throwable) {

            }
        });
    }

    /**
     * Sorts a notification by its type: types 0 and 2 become convention messages, type 5 is
     * dropped, and every other type, e.g. 3, becomes a notify message.
     */
    public void onNotifMsg(IMMessageData msgBean) {
        NotificationMessage message = ObjUtils.json2Obj(msgBean.getMsg(), NotificationMessage.class);
        if (message == null) return;
        int msgType = message.getMsgType();
        switch (msgType) {
            case 0:
            case 2:
                IMLiveManager.getInstance().addConventionMsg(message.getMsg());
                break;
            // Type 5 adds nothing to the chat.
            case 5:

                break;
            default:
                //通知消息
                IMLiveManager.getInstance().addNotifyMsg(message.getMsg());
                break;
        }
    }

    // 封禁消息
    public void onGlobalForbid(IMMessageData msgBean) {
        GlobalForbidMessage message = ObjUtils.json2Obj(msgBean.getMsg(), GlobalForbidMessage.class);
        if (message == null) {
            return;
        }
        // The target user carries both the id and the end time of the ban; without it nothing can
        // be updated.
        AudienceInfo exitUser = message.getTargetUser();
        if (exitUser == null) {
            return;
        }
        int uId = exitUser.getUserId();
        // The audience count is refreshed only when the model reports a change for this user.
        if (RoomModel.getInstance().audienceGlobalForbid(uId)) {
            iRoomView.updateAudience(RoomOnlineUserLiteHelper.getInstance().getOnlineUserCount());
        }
        // Stored whether or not the count above changed, so the model keeps the latest end time
        // even for users it did not change.
        RoomModel.getInstance().setAudienceGlobalEndTime(uId, exitUser.getGlobalForbidEndTime());
    }

    // 未知消息
    public void onUnknowMsg(IMMessageData msgBean) {
        // With no tip, unknowMsg stays null and addUnsupportMsg is called with null; a tip whose
        // isShow is 0 suppresses the message; otherwise the tip text is shown.
        if (msgBean == null) {
            return;
        }
        String unknowMsg = null;
        if (msgBean.getUnSupportImTip() != null) {
            IMTip imTip = msgBean.getUnSupportImTip();
            if (imTip.getIsShow() == 0) {
                return;
            } else {
                unknowMsg = imTip.getTip();
            }
        }

        IMLiveManager.getInstance().addUnsupportMsg(unknowMsg);
    }

    // 未知消息
    public void onUnknowMsg(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            IMLiveManager.getInstance().addUnsupportMsg(msg);
        }
    }

    // 获取宝物
    public void ongrabTreasure(IMMessageData msgBean) {
        // Builds an extension object describing the grabbing user so the chat entry can show their
        // profile and badges next to the diamond text.
        GrabTreasureMessage message = ObjUtils.json2Obj(msgBean.getMsg(), GrabTreasureMessage.class);
        if (message == null) {
            return;
        }
        if (message.getSource() == null) {
            return;
        }
        // Keys here are read by whoever renders the text message, so renaming one changes what
        // that side finds.
        JsonObject extendsJson = new JsonObject();
        AudienceInfo source = message.getSource();
        extendsJson.addProperty("uid", source.getUserId());
        extendsJson.addProperty("avatar_url", source.getAvatar());
        extendsJson.addProperty("nickname", source.getNickname());
        extendsJson.addProperty("gender", source.getGender());
        extendsJson.addProperty("tag", source.getTag());
        // The TypeToken gives Gson the element type of the list, so each UsingCommodities entry is
        // serialized with its own fields.
        Type listType = new TypeToken<List<UsingCommodities>>() {}.getType();
        extendsJson.add("using_commodities",
                ObjUtils.json2JsonArray(new Gson().toJson(source.getUsingCommoditiesList(), listType)));
        // Board and attribute objects are round-tripped through a JSON string to become JsonObject
        // children of the extension.
        extendsJson.add("day_board",
                ObjUtils.json2JsonObj(ObjUtils.obj2Json(source.getDayBoardInfo())));
        extendsJson.add("weekly_board",
                ObjUtils.json2JsonObj(ObjUtils.obj2Json(source.getWeeklyBoardInfo())));

        extendsJson.add("user_attributes",
                ObjUtils.json2JsonObj(ObjUtils.obj2Json(source.getUserAttributesBean())));

        // The message body is inserted into the diamond tip string as its format argument.
        String strGetDiamond = ResUtils.getString(R.string.tip_get_x_diamond, message.getMsg());
        // The source user id goes with the text so the entry is tied to that user.
        GoIMAudioManager.getInstance().addTextMsg(strGetDiamond, extendsJson, source.getUserId());
    }


    public void handlePKInfo(IMMessageData msgBean) {
        PKInfoMessage message = ObjUtils.json2Obj(msgBean.getMsg(), PKInfoMessage.class);
        if (null == message) {
            return;
        }
        // Passes the parsed PK info, with the view's context, to the shared AnchorPKHelper to
        // bring the home PK state up to date.
        AnchorPKHelper.getInstance().syncHomePKInfo(iRoomView.getContext(), message.getPkInfo());
    }

    // 游戏
    public void initGames() {
        // The view must itself be a LifecycleProvider, because it is cast to one here and in
        // requestLifeWinnerInfo.
        if (!(iRoomView instanceof LifecycleProvider)) {
            return;
        }
        if (RoomHelper.getInstance().getGamesModule() == null) {
            return;
        }
        // Game activation waits for this callback, so it runs only after the games module has
        // finished initGames.
        RoomHelper.getInstance().getGamesModule().initGames((LifecycleProvider) iRoomView, new OnAsyncDataListener() {
            @Override
            public void onSuccess(Object data) {
                // On a first entry into a room none of the games are switched on.
                if (!GuideFirstSpManager.getInstance().isFirstEnterRoom()) {
                    // Each call checks its own module and game id and returns early otherwise;
                    // because most compare the same getGameId value against different ids, at most
                    // one of those acts, while requestMicPk reads a separate id and the dominoes
                    // invite check ignores the id.
                    requestLifeWinnerInfo();//幸运礼券游戏
                    requestDominoesInfo();//多米诺骨牌游戏
                    requestLuckyBoxEntry();
                    requestLudoInfo();
                    requestMicPk();
                    requestPkClipDollInfo();
                    requestSnakeLadderInfo();
                    requestStoolInfo();
                    requestDartInfo();
                }
                // The data is cast to boolean, so the games module must deliver a Boolean; true
                // shows the game tip.
                if (((boolean) data)) {
                    iRoomView.onShowGameTip();
                }
            }

            @Override
            public void onError(AppException throwable) {

            }
        });
    }

    /**
     * Acts only when the games module, its life winner module and the room info all exist and the
     * room's game id is 10001.
     */
    public void requestLifeWinnerInfo() {
        if (RoomHelper.getInstance().getGamesModule() == null ||
                RoomHelper.getInstance().getGamesModule().getLifeWinnerModule() == null) {
            return;
        }
        if (roomPresenter == null || roomPresenter.getRoomInfo() == null) {
            return;
        }
        // A room with game id 10004, for example, returns at the next check without any call.
        String GameId = roomPresenter.getRoomInfo().getGameId();
        if (!"10001".equals(GameId)) {
            return;
        }
        // Casts the view without checking it, so callers outside initGames must also pass a view
        // that is a LifecycleProvider.
        RoomHelper.getInstance().getGamesModule().getLifeWinnerModule().getLifeWinnerInfo((LifecycleProvider) iRoomView);
    }

    public void requestDominoesInfo() {
        if (RoomHelper.getInstance().getGamesModule() == null
                || RoomHelper.getInstance().getGamesModule().getDominoesModule() == null) {
            return;
        }


        // Unlike the other request methods, missing room info does not end this method, so the
        // invite check below still runs.
        if (roomPresenter != null && roomPresenter.getRoomInfo() != null) {
            String GameId = roomPresenter.getRoomInfo().getGameId();
            if ("10002".equals(GameId)) {
                RoomHelper.getInstance().getGamesModule().getDominoesModule().getDominoesInfo(true);
            }
        }
        String entrance = RoomModel.getInstance().getEntrance();
        // A non-owner who entered through a dominoes invitation joins the game directly.
        if ("invit_dominoes".equals(entrance) && !RoomModel.getInstance().isOwner()) {
            //入场邀请
            RoomHelper.getInstance().getGamesModule().getDominoesModule().intoGame(true);
        }

    }

    /**
     * Marks the game as in progress only when the room's game id is 10004.
     */
    public void requestLudoInfo() {
        if (RoomHelper.getInstance().getGamesModule() == null ||
                RoomHelper.getInstance().getGamesModule().getLudoModule() == null) {
            return;
        }
        if (roomPresenter == null || roomPresenter.getRoomInfo() == null) {
            return;
        }
        String GameId = roomPresenter.getRoomInfo().getGameId();
        if (!"10004".equals(GameId)) {
            return;
        }

        RoomHelper.getInstance().getGamesModule().getLudoModule().setGameIn(true);

    }

    /**
     * Marks the game as in progress only when the room's game id is 10006.
     */
    public void requestPkClipDollInfo() {
        if (RoomHelper.getInstance().getGamesModule() == null ||
                RoomHelper.getInstance().getGamesModule().getPkClipDolllModule() == null) {
            return;
        }
        if (roomPresenter == null || roomPresenter.getRoomInfo() == null) {
            return;
        }
        String GameId = roomPresenter.getRoomInfo().getGameId();
        if (!"10006".equals(GameId)) {
            return;
        }
        RoomHelper.getInstance().getGamesModule().getPkClipDolllModule().setGameIn(true);
    }

    /**
     * Marks the game as in progress only when the room's game id is 10007.
     */
    public void requestSnakeLadderInfo() {
        if (RoomHelper.getInstance().getGamesModule() == null ||
                RoomHelper.getInstance().getGamesModule().getSnakeLadderModule() == null) {
            return;
        }
        if (roomPresenter == null || roomPresenter.getRoomInfo() == null) {
            return;
        }
        String GameId = roomPresenter.getRoomInfo().getGameId();
        if (!"10007".equals(GameId)) {
            return;
        }

        RoomHelper.getInstance().getGamesModule().getSnakeLadderModule().setGameIn(true);
    }

    /**
     * Marks the game as in progress only when the room's game id is 10008.
     */
    public void requestStoolInfo() {
        if (RoomHelper.getInstance().getGamesModule() == null ||
                RoomHelper.getInstance().getGamesModule().getStoolModule() == null) {
            return;
        }
        if (roomPresenter == null || roomPresenter.getRoomInfo() == null) {
            return;
        }
        String GameId = roomPresenter.getRoomInfo().getGameId();
        if (!"10008".equals(GameId)) {
            return;
        }
        RoomHelper.getInstance().getGamesModule().getStoolModule().setGameIn(true);
    }

    /**
     * Marks the game as in progress only when the room's game id is 10009.
     */
    public void requestDartInfo() {
        if (RoomHelper.getInstance().getGamesModule() == null ||
                RoomHelper.getInstance().getGamesModule().getDartModule() == null) {
            return;
        }
        if (roomPresenter == null || roomPresenter.getRoomInfo() == null) {
            return;
        }
        String GameId = roomPresenter.getRoomInfo().getGameId();
        if (!"10009".equals(GameId)) {
            return;
        }
        RoomHelper.getInstance().getGamesModule().getDartModule().setGameIn(true);
    }

    /*
    * 幸运宝箱游戏进房可以显示处理
    * */
    public void requestLuckyBoxEntry() {
        // Calls setLuckyboxEntry rather than setGameIn, and only when the room's game id is 10003.
        if (RoomHelper.getInstance().getGamesModule() == null ||
                RoomHelper.getInstance().getGamesModule().getLuckyboxModule() == null) {
            return;
        }
        if (roomPresenter == null || roomPresenter.getRoomInfo() == null) {
            return;
        }
        String GameId = roomPresenter.getRoomInfo().getGameId();
        if (!"10003".equals(GameId)) {
            return;
        }
        RoomHelper.getInstance().getGamesModule().getLuckyboxModule().setLuckyboxEntry();
    }

    /*
     * 主播PK可以显示处理
     * */
    public void requestMicPk() {
        if (RoomHelper.getInstance().getGamesModule() == null ||
                RoomHelper.getInstance().getGamesModule().getMicPKModule() == null) {
            return;
        }
        if (roomPresenter == null || roomPresenter.getRoomInfo() == null) {
            return;
        }
        // Reads getGameIdMickpk rather than getGameId, so this check is separate from the other
        // games; the entry is set only when it is 10005.
        String GameId = roomPresenter.getRoomInfo().getGameIdMickpk();
        if (!"10005".equals(GameId)) {
            return;
        }
        RoomHelper.getInstance().getGamesModule().getMicPKModule().setMicPKEntry();
    }


}
