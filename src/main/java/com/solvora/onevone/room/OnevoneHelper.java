/*
 * Process-wide singleton that passes incoming one-to-one call messages to whichever
 * OnevonePresenter is registered. A presenter registers with setPresenter and unregisters with
 * clearPresenter. With no presenter registered, messages are dropped, except that a valid invite
 * still posts an OnevoneInviteEvent on the default EventBus. Invite and renew messages are parsed
 * from the message's JSON data.
 */
package com.solvora.onevone.room;

import com.solvora.message.bean.im.IMMessageDataCustom;
import com.solvora.message.events.OnevoneInviteEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class OnevoneHelper {

    private static OnevoneHelper instance;
    private OnevonePresenter presenter;

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, so only the
     * first calls create it.
     */
    public static OnevoneHelper getInstance(){
        if (instance ==null){
            synchronized (OnevoneHelper.class){
                if (instance ==null){
                    instance =new OnevoneHelper();
                }
            }
        }

        return instance;
    }

    private OnevoneHelper(){}

    public void setPresenter(OnevonePresenter presenter){
        this.presenter =presenter;
    }

    /**
     * After this, messages reaching the helper do nothing beyond the invite EventBus post.
     */
    public void clearPresenter(){
        this.presenter =null;
    }

    public void onOnevoneInvited(IMMessageDataCustom chatMessageData){
        try {
            JSONObject object =new JSONObject(chatMessageData.getData());
            // Messages without "uuid" or "user" are ignored. If user_id, nickname or avatar is
            // missing, getString throws, the exception is caught, and no event is posted.
            if (!object.has("uuid") || !object.has("user")){
                return;
            }
            String uuid =object.getString("uuid");
            JSONObject u = object.getJSONObject("user");
            String uid = u.getString("user_id");
            String uname = u.getString("nickname");
            String avatar =u.getString("avatar");
            // The event is posted before the presenter is told, and it is posted even when no
            // presenter is registered.
            EventBus.getDefault().post(new OnevoneInviteEvent(uuid,uid,uname,avatar));
            if (presenter!=null){
                presenter.onOnevoneInvited(uuid);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The message body is not read; only the presenter is notified.
     */
    public void onOnevoneAnchorAgree(IMMessageDataCustom chatMessageData){
        if (presenter!=null){
            presenter.onOnevoneAnchorAgree();
        }
    }

    public void onOnevoneAnchorReject(IMMessageDataCustom chatMessageData){
        if (presenter!=null){
            presenter.onOnevoneAnchorReject();
        }
    }

    public void onOnevoneRenew(IMMessageDataCustom chatMessageData){
        try {
            JSONObject object =new JSONObject(chatMessageData.getData());
            // The value is handed to updateRemainTime, which adds it to the remaining time. A
            // non-integer value throws and is swallowed.
            if (!object.has("renew_second")){
                return;
            }
            int renewSecond =object.getInt("renew_second");
            if (presenter!=null){
                presenter.updateRemainTime(renewSecond);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * As with agree and reject, the payload is ignored; the call goes only to the presenter if one
     * is registered.
     */
    public void onOnevoneHangup(IMMessageDataCustom chatMessageData){

        if (presenter!=null){
            presenter.onOnevoneHangup();
        }
    }


}
