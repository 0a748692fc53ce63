/*
 * Holds the drawing and play state of the doll board: the background bitmap, one Clip per seat,
 * config bitmaps, and the dolls with the queues of dolls hidden under them. init runs the bitmap
 * loading and the speed calculation on an io thread and signals completion on the main thread.
 * initDolls builds the board from ConfigManager's room layout and reads each config's bitmap for
 * sizes, so those bitmaps must exist before it runs. During play, getShowDolls picks the dolls due
 * on screen, and updateDollList reveals a queued doll when the doll above it is clipped. destroy
 * recycles the bitmaps and clears the list.
 */
package com.solvora.pkclipdoll.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.solvora.libcommongameui.utils.GameUtils;
import com.solvora.pkclipdoll.R;
import com.solvora.pkclipdoll.beans.Clip;
import com.solvora.pkclipdoll.beans.Doll;
import com.solvora.pkclipdoll.beans.DollConfig;
import com.solvora.pkclipdoll.beans.DollLayer;
import com.solvora.pkclipdoll.beans.DollLayout;
import com.solvora.pkclipdoll.beans.StartConfigList;
import com.cynefen.netsdk.response.RxSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.observables.AsyncOnSubscribe;
import rx.schedulers.Schedulers;

public final class DollsManager {
    /**
     * volatile so that the double-checked read in getInstance sees a fully constructed object.
     */
    private static volatile DollsManager instance;

    private Bitmap bgBmp;
    private Clip[] clips;
    /**
     * Static and written by each init run as a quarter of half the canvas width (width / 8), so
     * every caller of getOriginLen shares the last value.
     */
    private static double originLen;
    /**
     * Distance per unit of Utils.CROSS_CANVAS_WIDTH_COST_TIME that the claw stretches, set in
     * init.
     */
    private double scretchUnitV;

    /**
     * Only dolls not fully covered by an earlier doll at initDolls time, plus dolls revealed later
     * by updateDollList.
     */
    private List<Doll> dollList;
    /**
     * Keyed by the id of the doll on top; the list holds the dolls it covers in layout order, and
     * the head is revealed first.
     */
    private Map<Integer, List<Doll>> samePostionDolls;

    private boolean hasInit;

    public boolean isHasInit() {
        return hasInit;
    }

    /**
     * Linear search of dollList only, so a doll still waiting in samePostionDolls gives null.
     */
    public Doll getDollById(int id) {
        for (Doll doll : dollList) {
            if (doll.getId() == id) return doll;
        }
        return null;
    }

    /**
     * stamp is milliseconds since ConfigManager's start time. For example, a doll with showTime
     * 5000 is skipped 3000 ms after start and returned from 5000 ms on. Every returned doll is
     * also marked showing, on each call.
     */
    public List<Doll> getShowDolls() {
        long stamp = System.currentTimeMillis() - ConfigManager.getInstance().getStartTime();
        List<Doll> result = new ArrayList<>();
        for (Doll doll : dollList) {
            if (!doll.isCanShow() || doll.isCliped() || doll.getShowTime() > stamp) continue;
            doll.setShowing(true);
            result.add(doll);
        }
        return result;
    }

    public DollsManager() {
        dollList = new ArrayList<>();
        samePostionDolls = new HashMap<>();
        hasInit = false;
    }

    /**
     * Double-checked locking, so the lock is taken only while no instance exists yet.
     */
    public static DollsManager getInstance() {
        if (instance == null) {
            synchronized (DollsManager.class) {
                if (instance == null) {
                    instance = new DollsManager();
                }
            }
        }
        return instance;
    }

    /**
     * True only when toCoverOthers' box fully contains toBecovered's, with equal edges allowed.
     * For example, a box from (0,0) to (100,100) covers one from (10,10) to (90,90), but not one
     * from (10,10) to (110,90).
     */
    private boolean isDollCoverEachOther(Doll toBecovered, Doll toCoverOthers) {
        return toCoverOthers.getLeftTop().x <= toBecovered.getLeftTop().x &&
                toCoverOthers.getLeftTop().y <= toBecovered.getLeftTop().y &&
                toCoverOthers.getRightBottom().x >= toBecovered.getRightBottom().x &&
                toCoverOthers.getRightBottom().y >= toBecovered.getRightBottom().y;
    }

    /**
     * Skipped while a bitmap exists, so repeated init calls reuse it until destroy sets it to
     * null.
     */
    private void initBackgroundBmp(Context context) {
        if (bgBmp != null) return;
        double[] canvasSize = Utils.getCanvasSize(context);
        bgBmp = GameUtils.getBitmap(context, R.drawable.pkclipdoll_game_bg, canvasSize[0], canvasSize[1]);
    }

    /**
     * One Clip for each of Utils.MAX_SIZE seats, each with on and off bitmaps in that seat's
     * colour; SEAT_COLORS needs at least MAX_SIZE entries.
     */
    private void initClips(Context context) {
        if (clips != null) return;
        clips = new Clip[Utils.MAX_SIZE];
        for (int i = 0; i < Utils.MAX_SIZE; i++) {
            clips[i] = new Clip();
            clips[i].setOnBmp(Utils.getClipBitmap(context, Utils.SEAT_COLORS[i], true));
            clips[i].setOffBmp(Utils.getClipBitmap(context, Utils.SEAT_COLORS[i], false));
        }
    }

    /**
     * Not guarded like the two methods above, so every init passes every config to
     * Utils.setDollBitmap again. A null StartConfigList makes it throw.
     */
    private void initDollConfigs(Context context) {
        Map<String, DollConfig> dollConfigMap = ConfigManager.getInstance().getStartConfigList().getDoll_config();
        for (String key : dollConfigMap.keySet()) {
            DollConfig dollConfig = dollConfigMap.get(key);
            Utils.setDollBitmap(context, dollConfig);
        }
    }

    /**
     * Clears both collections and rebuilds them. Layout time is in seconds and is turned into
     * milliseconds, so a time of 3 gives a showTime of 3000. Dolls already in the room's clawed
     * list are skipped.
     */
    public void initDolls(Context context) {
        dollList.clear();
        samePostionDolls.clear();
        List<DollLayout> layoutList = ConfigManager.getInstance().getRoomGameInfo().getLayout();
        List<Integer> clawedDolls = ConfigManager.getInstance().getRoomGameInfo().getClawed_doll_id();
        for (DollLayout dollLayout : layoutList) {
            long showTime = dollLayout.getTime() * 1000L;
            for (DollLayer dollLayer : dollLayout.getLayer()) {
                if (clawedDolls.contains(dollLayer.getDoll_id())) continue;

                Doll doll = new Doll();

                doll.setId(dollLayer.getDoll_id());
                doll.setCfg_id(dollLayer.getCfg_id());
                doll.setX(dollLayer.getX());
                doll.setY(dollLayer.getY());
                // A true_cfg_id of 0 or less falls back to cfg_id.
                doll.setTrue_cfg_id(dollLayer.getTrue_cfg_id() > 0 ? dollLayer.getTrue_cfg_id() : dollLayer.getCfg_id());
                doll.setShowTime(showTime);

                // The size comes from the cfg_id bitmap, not from true_cfg_id. A cfg_id with no
                // config entry throws here.
                DollConfig dollConfig = ConfigManager.getInstance().getStartConfigList().getDoll_config().get(String.valueOf(dollLayer.getCfg_id()));
                doll.setSize(dollConfig.getBitmap().getWidth(), dollConfig.getBitmap().getHeight());

                // Corners must be set before the cover test below, which reads getLeftTop and
                // getRightBottom.
                Utils.initDollFourCorner(context, doll);
                // a doll covered by one already placed waits in that doll's queue
                boolean canAdd = true;
                // Only dolls already in dollList are tested, and the first match wins, so layout
                // order decides which doll is on top and which waits beneath it.
                for (Doll d : dollList) {
                    if (isDollCoverEachOther(doll, d)) {
                        canAdd = false;
                        Log.d(Utils.TAG, "娃娃" + d.getId() + "和娃娃" + doll.getId() + "位置重叠");
                        if (!samePostionDolls.containsKey(d.getId())) {
                            samePostionDolls.put(d.getId(), new ArrayList<Doll>());
                        }
                        samePostionDolls.get(d.getId()).add(doll);
                        break;
                    }
                }

                if (canAdd) dollList.add(doll);
            }
        }
        // Set only after the whole layout has been walked; an exception part way through leaves it
        // false.
        hasInit = true;
    }

    /**
     * AsyncOnSubscribe calls next with the requested count; this next does all the work in one
     * pass and then calls onCompleted, so the subscriber receives only completion or an error,
     * delivered on the main thread.
     */
    public void init(final Context context, final RxSubscriber<Void> subscriber) {
        Observable.create(new AsyncOnSubscribe<Void, Void>() {

            @Override
            protected Void generateState() {
                return null;
            }

            @Override
            protected Void next(Void state, long requested, Observer<Observable<? extends Void>> observer) {
                DollsManager.this.initBackgroundBmp(context);
                DollsManager.this.initClips(context);
                DollsManager.this.initDollConfigs(context);
                double[] canvasSize = Utils.getCanvasSize(context);
                // For example, a canvas 800 wide gives an originLen of 100.
                originLen = canvasSize[0] / 8;

                // Reads clips[0], so initClips must already have run. For example, a width of 800,
                // originLen 100 and a clip bitmap 60 high give 640 divided by
                // CROSS_CANVAS_WIDTH_COST_TIME.
                scretchUnitV = (canvasSize[0] - originLen - clips[0].getBmp().getHeight()) / Utils.CROSS_CANVAS_WIDTH_COST_TIME;
                observer.onCompleted();
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void destroy() {
        // Recycles every config bitmap; the next init draws them again.
        StartConfigList startConfigList = ConfigManager.getInstance().getStartConfigList();
        // Each level is checked for null, so destroy can run before any config has loaded.
        if (startConfigList != null) {
            Map<String, DollConfig> configMap = startConfigList.getDoll_config();
            if (configMap != null) {
                Bitmap bitmap;
                for (String key : configMap.keySet()) {
                    bitmap = configMap.get(key).getBitmap();
                    if (bitmap != null) bitmap.recycle();
                }
            }
        }

        if (bgBmp != null) {
            bgBmp.recycle();
            bgBmp = null;
        }

        if (clips != null) {
            for (Clip clip : clips) {
                clip.recycle();
            }
            clips = null;
        }

        // samePostionDolls is left as it is; initDolls clears it before the next build.
        if (dollList != null) {
            dollList.clear();
        }
        hasInit = false;
    }

    /**
     * Looks up by config id, not doll id; an unknown id throws.
     */
    public Bitmap getDollBmp(int id) {
        DollConfig dollConfig = ConfigManager.getInstance().getStartConfigList().getDoll_config().get(String.valueOf(id));
        return dollConfig.getBitmap();
    }

    public int getDollWeight(int id) {
        DollConfig dollConfig = ConfigManager.getInstance().getStartConfigList().getDoll_config().get(String.valueOf(id));
        return dollConfig.getWeight();
    }

    /**
     * Unlike the two lookups above, a missing config or any other exception is caught, and 0 is
     * returned.
     */
    public int getDollScore(int cfgId) {
        try {
            DollConfig dollConfig = ConfigManager.getInstance().getStartConfigList().getDoll_config().get(String.valueOf(cfgId));
            return dollConfig.getScore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public Bitmap getBgBmp() {
        return bgBmp;
    }

    /**
     * pos must be below Utils.MAX_SIZE, and clips is null after destroy until init runs again.
     */
    public Bitmap getClips(int pos) {
        return clips[pos].getBmp();
    }

    public void setClipStatus(int pos, boolean on) {
        clips[pos].setOn(on);
    }

    public double getScretchUnitV() {
        return scretchUnitV;
    }

    public static double getOriginLen() {
        return originLen;
    }

    /**
     * For example, doll 7 is clipped 10000 ms after start while 12 and 15 wait under it. Doll 12
     * is taken out, [15] moves under key 12, 12's showTime is raised to at least 12000, and 12
     * joins dollList. A doll with no queue only gets its clip time.
     */
    public void updateDollList(int dollId) {
        Doll dollClipped = getDollById(dollId);
        if (dollClipped == null) return;
        long curTime = System.currentTimeMillis() - ConfigManager.getInstance().getStartTime();
        dollClipped.setClipTime(curTime);
        if (samePostionDolls.containsKey(dollId)) {
            List<Doll> list = samePostionDolls.remove(dollId);
            Doll dollTmp = list.remove(0);
            if (list.size() > 0) {
                samePostionDolls.put(dollTmp.getId(), list);
            }
            // The revealed doll appears at least 2000 ms after the clip; a later planned showTime
            // is kept.
            if (dollTmp.getShowTime() < (dollClipped.getClipTime() + 2000)) {
                Log.d(Utils.TAG, "重置娃娃" + dollTmp.getId()
                        + " 的出现时间为 "
                        + (dollClipped.getClipTime() + 2000
                        + ConfigManager.getInstance().getStartTime() - System.currentTimeMillis())
                        + "毫秒之后");
                dollTmp.setShowTime(dollClipped.getClipTime() + 2000);
            }
            dollList.add(dollTmp);
        }
    }

    /**
     * Hides every doll in the room's clawed list; ids not in dollList are ignored.
     */
    public void updateDolls(){
        List<Integer> clipedList = ConfigManager.getInstance().getRoomGameInfo().getClawed_doll_id();
        for (int id : clipedList) {
            Doll dollClipped = getDollById(id);
            if (dollClipped != null) {
                dollClipped.setCanShow(false);
            }
        }
    }

}
