/*
 * Queues all-station broadcast items parsed from JSON and shows them one at a time as banners over
 * the current HabibiActivity's content view. addBroadcast enqueues an item and starts a banner
 * only when none is running. startScroll takes the head item and picks the gift box or normal
 * banner by its type. When a banner ends, its callback either removes that banner's wrapper and
 * starts the next queued item, or, with the queue empty, clears scrolling, removes the wrapper and
 * notifies the registered AllStationsCallback. The queue, the scrolling flag and the banner's
 * activity are state shared on the single instance.
 */
package com.solvora.audio.manage;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solvora.audio.ui.room.broadcast.widget.AllStationsBroadcastView;
import com.solvora.audio.ui.room.broadcast.widget.RedGiftAllStationsBroadcastView;
import com.solvora.headsup.bean.AllStationsOverBean;
import com.solvora.libhabibicommon.ui.HabibiActivity;
import com.cynefen.utils.ObjUtils;
import com.cynefen.utils.ScreenUtils;

import java.util.ArrayDeque;
import java.util.Queue;

import manage.ActivityManager;

public class AllStationsOverManager {

    private static AllStationsOverManager instance;
    /**
     * Items are kept in first-in, first-out order. The head is removed only once a banner can be
     * shown for it, so an item survives a moment when no suitable activity is current.
     */
    private Queue<AllStationsOverBean> broadcastQueue = new ArrayDeque<>();

    /**
     * Lazily creates the shared instance on the first call, checking for null a second time inside
     * the class lock.
     */
    public static AllStationsOverManager getInstance(){
        if (instance == null){
            synchronized (AllStationsOverManager.class){
                if (instance == null){
                    instance = new AllStationsOverManager();
                }
            }
        }
        return instance;
    }

    /**
     * Parses the JSON text into an item and queues it; text that parses to null is dropped.
     */
    public void showAllstationsBroadcast(String data){
        AllStationsOverBean allStationsOverBean = ObjUtils.json2Obj(data, AllStationsOverBean.class);
        if(allStationsOverBean == null) return;
        addBroadcast(allStationsOverBean);
    }

    /**
     * Same steps as showAllstationsBroadcast; the box gift kind is told apart later by the item's
     * type, not here.
     */
    public void showAllStationsBoxGift(String data){
        AllStationsOverBean allStationsOverBean = ObjUtils.json2Obj(data, AllStationsOverBean.class);
        if (allStationsOverBean == null) return;
        addBroadcast(allStationsOverBean);
    }

    /**
     * Set when a banner starts and cleared only when the queue is empty; while it is true, new
     * items only wait in the queue, unless the banner's activity was destroyed (its banner then
     * never ends).
     */
    private boolean scrolling;
    /**
     * Activity the running banner was attached to. It is assigned only together with scrolling =
     * true, so addBroadcast reads it only after a banner has started.
     */
    private Activity scrollActivity;
    /**
     * Always queues first, so a new item waits behind earlier ones. Example: A is showing and B
     * and C arrive, so both only queue; when A ends B is taken, then C, and scrolling turns false
     * only after C ends.
     */
    public synchronized void addBroadcast(AllStationsOverBean allStationsOverBean){
        broadcastQueue.offer(allStationsOverBean);
        if (!isScrollingState() || scrollActivity.isDestroyed()){
            startScroll();
        }
    }

    public void startScroll(){
        // The item stays queued if no HabibiActivity is current, and scrolling ends, so the next
        // broadcast starts it again.
        AllStationsOverBean scrollOverBean = broadcastQueue.peek();
        if(scrollOverBean == null) return;
        Activity activity = ActivityManager.getInstance().currentNotFloatingActivity();
        // The banners need a HabibiActivity for bind and for the cast there, hence the type check
        // on whatever activity is current.
        if (activity != null && activity instanceof HabibiActivity){
            // The head is removed only here, after a host is found; the peek above left it in
            // place.
            broadcastQueue.poll();
            scrolling = true;
            scrollActivity = activity;
            // Type 1 selects the gift box banner; every other type, including unknown ones, gets
            // the normal banner.
            if (scrollOverBean.getType() == 1){
                startGiftBoxAllStationsOver(activity,scrollOverBean);
            } else {
                startNormalAllStationsOver(activity,scrollOverBean);
            }

        } else {
            scrolling = false;
        }
    }

    private void startGiftBoxAllStationsOver(Activity activity, AllStationsOverBean allStationsOverBean) {
        RedGiftAllStationsBroadcastView redGiftAllStationsBroadcastView = new RedGiftAllStationsBroadcastView(activity);
        // The banner is placed inside a horizontal wrap-content LinearLayout on the activity's
        // content frame, pushed below the status bar by a top margin of the status bar's height.
        final ViewGroup vg = activity.findViewById(android.R.id.content);
        int marginTop = ScreenUtils.getStatusBarHeight(activity);
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0,marginTop,0,0);
        linearLayout.addView(redGiftAllStationsBroadcastView,params);
        vg.addView(linearLayout);
        // The cast holds because startScroll only passes an activity it has checked is a
        // HabibiActivity.
        redGiftAllStationsBroadcastView.bind((HabibiActivity)activity);
        redGiftAllStationsBroadcastView.startScroll(allStationsOverBean);
        redGiftAllStationsBroadcastView.setOnBroadcastEnd(new RedGiftAllStationsBroadcastView.BroadcastEndCallback() {
            @Override
            public void end() {
                // Chains to the next item without clearing scrolling, so addBroadcast keeps
                // queuing instead of starting a second banner. The next banner gets a wrapper of
                // its own, so this one is removed first.
                if (hasNextBroadcast()){
                    vg.removeView(linearLayout);
                    startScroll();
                }else {
                    scrolling = false;
                    if (vg != null && redGiftAllStationsBroadcastView != null){
                        // the broadcast view sits inside the wrapper layout, so the wrapper is what vg holds
                        vg.removeView(linearLayout);
                    }
                    scrollOver();
                }
            }
        });
    }

    private void startNormalAllStationsOver(Activity activity,AllStationsOverBean allStationsOverBean){
        AllStationsBroadcastView allStationsBroadcastView = new AllStationsBroadcastView(activity);
        final ViewGroup vg = activity.findViewById(android.R.id.content);
        int marginTop = ScreenUtils.getStatusBarHeight(activity);
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0,marginTop,0,0);
        linearLayout.addView(allStationsBroadcastView,params);
        vg.addView(linearLayout);
        allStationsBroadcastView.bind((HabibiActivity)activity);
        allStationsBroadcastView.startScroll(allStationsOverBean);
        allStationsBroadcastView.setOnBroadcastEnd(new AllStationsBroadcastView.BroadcastEndCallback() {
            @Override
            public void end() {
                // Same chaining as the gift box banner: while items remain queued, scrolling stays
                // true and the next item starts in whichever activity is current at that moment.
                if (hasNextBroadcast()){
                    vg.removeView(linearLayout);
                    startScroll();
                }else {
                    scrolling = false;
                    if (vg != null && allStationsBroadcastView != null) {
                        // the broadcast view sits inside the wrapper layout, so the wrapper is what vg holds
                        vg.removeView(linearLayout);
                    }
                    scrollOver();
                }
            }
        });
    }
    /**
     * 滚动结束了
     */
    private void scrollOver(){
        // Fires only once the whole queue has drained, not after each banner.
        if (callback != null){
            callback.callback();
        }
    }

    public boolean isScrollingState(){
        return scrolling;
    }

    /**
     * Only one listener is kept; a later setOnAllStationsCallback replaces it, and null turns
     * notification off.
     */
    private AllStationsCallback callback;
    public interface AllStationsCallback{
        void callback();
    }

    public void setOnAllStationsCallback(AllStationsCallback callback){
        this.callback = callback;
    }

    /**
     * Peeks without removing, so after a true result the item is still there for startScroll to
     * take.
     */
    public boolean hasNextBroadcast(){
        return broadcastQueue.peek() != null;
    }
}
