/*
 * Keeps one shared store of gift data and fetches missing gift files in the background. Gift
 * messages come from the config cache under code "1" or, failing that, from a network request
 * through CommonApiHelpper that writes its result back to the cache. Category gift lists for the
 * audio, live and all-gift groups are read from the config cache. Each load then checks every
 * gift's animation and music URL against files on disk, queues the missing ones once across all
 * groups and hands them to UmeDownloadManager. When an animation download completes and the
 * current activity's class was registered through sendActivityClass, an UpdateGiftEvent is posted
 * on EventBus. The lookups search allGiftList, which only the load-time filtering fills.
 */
package gift;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.solvora.libhabibicommon.net.CommonApiHelpper;
import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;
import com.cynefen.utils.CommonUtils;
import com.cynefen.utils.FileUtils;
import com.cynefen.utils.LogUtils;
import com.cynefen.utils.ObjUtils;
import com.cynefen.utils.StringUtils;

import db.CacheBean;
import db.ConfigCacheDB;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import manage.ActivityManager;

import model.CategoryGiftBean;
import model.GiftMsgBean;
import model.LiveGiftBean;

import org.greenrobot.eventbus.EventBus;

import util.Logs;
import util.filedownload.UmeDownloadListener;
import util.filedownload.UmeDownloadManager;

public class GiftNewManager {
    public static final String TAG = "gift_new_manager";

    private static final int ROOM_TYPE_AUDIO = 1;
    private static final int ROOM_TYPE_LIVE = 2;

    /**
     * Set on the first getInstance call and shared by every caller after that.
     */
    private static GiftNewManager instance;

    /**
     * Created on first use by getConfigCacheDB, so reach it through that getter rather than this
     * field.
     */
    private ConfigCacheDB mConfigCacheDB;

    /**
     * Activity classes whose screens are told, through UpdateGiftEvent, that a gift animation
     * finished downloading; adding a class twice stores it twice, which does not change the
     * membership check.
     */
    private List<Class> sendClassList = new ArrayList<>();

    /**
     * Stays null or empty until getGiftMsgList reads the cache or loadGiftMsgList gets a non-empty
     * response.
     */
    private List<GiftMsgBean> giftMsgList;  // 所有信息

    /**
     * Union of the gifts in all three category lists, with duplicates kept out by contains (so by
     * LiveGiftBean.equals); reloadGiftList does not empty it, only clearAllGiftList does.
     */
    private List<LiveGiftBean> allGiftList = new ArrayList<>();  // 所有礼物

    /**
     * A missing animation URL sits in at most one of these three queues, the one whose filter saw
     * it first; only reloadGiftList empties them.
     */
    private List<String> readyToDownloadAudioResource = new ArrayList<>();  // 准备下载音频资源
    private List<String> readyToDownloadLiveResource = new ArrayList<>();   // 准备下载直播资源
    private List<String> readyToDownloadAllResource = new ArrayList<>();    // 准备下载全部资源

    /**
     * Music URLs follow the same one-queue rule as the resource queues above.
     */
    private List<String> readyToDownloadAudioMusic = new ArrayList<>();     // 准备下载音频音乐
    private List<String> readyToDownloadLiveMusic = new ArrayList<>();      // 准备下载直播音乐
    private List<String> readyToDownloadAllMusic = new ArrayList<>();       // 准备下载所有音乐

    /**
     * Each load replaces these lists outright, and a load that finds nothing in the cache leaves
     * the field null.
     */
    private List<CategoryGiftBean> audioCategoryGiftBean = new ArrayList<>();
    private List<CategoryGiftBean> liveCategoryGiftBean = new ArrayList<>();
    private List<CategoryGiftBean> allCategoryGiftBean = new ArrayList<>();

    private GiftNewManager() {

    }

    /**
     * Double-checked locking: the second null check inside the lock stops two threads that both
     * saw null from each creating an instance.
     */
    public static GiftNewManager getInstance() {
        if (instance == null) {
            synchronized (GiftNewManager.class) {
                if (instance == null) {
                    instance = new GiftNewManager();
                }
            }
        }
        return instance;
    }

    private ConfigCacheDB getConfigCacheDB() {
        if (mConfigCacheDB == null) {
            mConfigCacheDB = new ConfigCacheDB();
        }
        return mConfigCacheDB;
    }

    /**
     * Appends every given class; a call with no arguments adds nothing.
     */
    public void sendActivityClass(Class... clazz) {
        Collections.addAll(sendClassList, clazz);
    }

    public List<CategoryGiftBean> getAudioCategoryGiftBean() {
        return audioCategoryGiftBean;
    }

    public List<CategoryGiftBean> getLiveCategoryGiftBean() {
        return liveCategoryGiftBean;
    }

    /**
     * Tries memory first, then the cache; if both are empty it starts an asynchronous network load
     * that saves under code "1" and returns null at once. A later call can succeed once that load
     * lands: for example, id 5 on a fresh start returns null, then the message after the response
     * arrives. Any exception, such as a parse failure, is printed and gives null.
     */
    public GiftMsgBean findMsgById(int id) {
        try {
            if (CommonUtils.isEmpty(giftMsgList)) {
                giftMsgList = getGiftMsgList();
                if (CommonUtils.isEmpty(giftMsgList)) {
                    loadGiftMsgList(null);
                    return null;
                }
            }
            for (GiftMsgBean del : giftMsgList) {
                if (id == del.getId()) return del;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Compares the given string with each gift id and returns the first match; after
     * reloadGiftList, audio gifts come first, then live, then all-group gifts.
     */
    public LiveGiftBean findPathById(String target) {
        if (target != null && !CommonUtils.isEmpty(allGiftList)) {
            for (LiveGiftBean bean : allGiftList) {
                if (target.equals(bean.getId())) {
                    return bean;
                }
            }
        }

        return null;
    }

    /**
     * Used by the download callbacks to map a finished URL back to its gift; if two gifts share an
     * animation URL, the first one added wins.
     */
    public LiveGiftBean findPathByAnimationUrl(String animationUrl) {
        if (animationUrl != null && !CommonUtils.isEmpty(allGiftList)) {
            for (LiveGiftBean bean : allGiftList) {
                if (animationUrl.equals(bean.getAnimationUrl())) {
                    return bean;
                }
            }
        }
        return  null;
    }

    /**
     * Returns the matched message's icon, or "" when no message matches. Unlike findMsgById, it
     * never reads the cache or starts a network load, so it returns "" until the list has been
     * filled some other way.
     */
    public String findTagById(int target) {
        try {
            if (CommonUtils.isEmpty(giftMsgList)) {
                return "";
            }

            for (GiftMsgBean del : giftMsgList) {
                if (target == del.getId()) return del.getIcon();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Scans categories and their gifts in list order and returns the first gift whose
     * getIsWallet() is 1, or null if none has it or the room type's list is not loaded.
     */
    public LiveGiftBean getLiveGiftByRedPacket() {
        List<CategoryGiftBean> categoryGiftBeans;
        if (CommonApiHelpper.isLive) {
            categoryGiftBeans = liveCategoryGiftBean;
        } else {
            categoryGiftBeans = audioCategoryGiftBean;
        }
        // A load that found nothing cached left the list null.
        if (categoryGiftBeans == null) {
            return null;
        }

        for (CategoryGiftBean bean : categoryGiftBeans) {
            for (LiveGiftBean gift : bean.getGifts()) {
                if (gift.getIsWallet() == 1) {
                    return gift;
                }
            }
        }
        return null;
    }

    //读取缓存中的信息文字列表
    private List<GiftMsgBean> getGiftMsgList() {
        // Parses the cache only while the in-memory list is empty. A missing entry or a parse that
        // yields null is replaced by an empty list, so callers get an empty list rather than null,
        // and the next call reads the cache again.
        if (CommonUtils.isEmpty(giftMsgList)) {
            Type listType = new TypeToken<ArrayList<GiftMsgBean>>() {
            }.getType();

            String tag = getConfigCacheDB().findConfigCacheByCode("1");
            if (!TextUtils.isEmpty(tag)) {
                giftMsgList = ObjUtils.json2Obj(tag, listType);
            }

            if (giftMsgList == null) {
                giftMsgList = new ArrayList<>();
            }
        }
        return giftMsgList;
    }

    /**
     * Clears the list in place, so a list handed out earlier by getAudioCategoryGiftBean is
     * emptied as well.
     */
    public void clearAudioGiftList() {
        if (audioCategoryGiftBean != null) {
            audioCategoryGiftBean.clear();
        }
    }

    public void clearLiveGiftList() {
        if (liveCategoryGiftBean != null) {
            liveCategoryGiftBean.clear();
        }
    }

    /**
     * Emptying allGiftList also makes findPathById and findPathByAnimationUrl return null until a
     * later load's filtering refills it.
     */
    public void clearAllGiftList() {
        if (allCategoryGiftBean != null) {
            allCategoryGiftBean.clear();
        }

        if (allGiftList != null) {
            allGiftList.clear();
        }
    }

    /**
     * Runs asynchronously. A null or empty response is ignored, which keeps both the old list and
     * the old cache entry. With a cacheBean, the JSON goes into that bean and the whole bean is
     * saved; without one, the entry with code "1" is updated. onError does nothing, so a failed
     * request changes no state.
     */
    public void loadGiftMsgList(final CacheBean cacheBean) {
        CommonApiHelpper.getInstance().getGiftMsgList(new RxSubscriber<List<GiftMsgBean>>() {
            @Override
            public void onNext(List<GiftMsgBean> giftMsgBeans) {
                if (!CommonUtils.isEmpty(giftMsgBeans)) {
                    giftMsgList = giftMsgBeans;
                    //保存到数据库
                    if (cacheBean == null) {
                        getConfigCacheDB().updateConfigCache("1", ObjUtils.obj2Json(giftMsgBeans));
                    } else {
                        cacheBean.setData(ObjUtils.obj2Json(giftMsgBeans));
                        getConfigCacheDB().updateConfigCache(cacheBean);
                    }
                }
            }

            @Override
            public void onError(AppException e) {

            }
        });
    }

    //加载音频礼物列表数据
    public void loadAudioGiftList() {
        Type listType = new TypeToken<ArrayList<CategoryGiftBean>>(){}.getType();
        // The result is cast without a check to a category list; a null result ends the load with
        // the field left null and nothing queued.
        audioCategoryGiftBean = (List<CategoryGiftBean>) getConfigCacheDB().getCacheConfigArray(listType, 23, ROOM_TYPE_AUDIO);

        if (audioCategoryGiftBean == null) {
            return;
        }
        // 过滤出本地还没有下载的资源
        filterAudioGiftBean(audioCategoryGiftBean);
        // 执行下载任务
        downloadResource(readyToDownloadAudioResource);
        // Filtering has to run before the downloads because it is what fills the queues passed
        // here. The queues are not cleared at this point, so anything still queued from an earlier
        // load is passed along again.
        downloadMusic(readyToDownloadAudioMusic);
    }

    //加载直播房礼物列表
    public void loadLiveGiftList() {
        Type listType = new TypeToken<ArrayList<CategoryGiftBean>>(){}.getType();
        liveCategoryGiftBean = (List<CategoryGiftBean>) getConfigCacheDB().getCacheConfigArray(listType, 23, ROOM_TYPE_LIVE);

        if (liveCategoryGiftBean == null) {
            return;
        }

        // Same sequence as the audio load, using the live queues.
        filterLiveGiftBean(liveCategoryGiftBean);
        downloadResource(readyToDownloadLiveResource);
        downloadMusic(readyToDownloadLiveMusic);
    }

    //加载全部礼物列表
    public void loadAllGiftList() {
        Type listType = new TypeToken<ArrayList<CategoryGiftBean>>(){}.getType();
        allCategoryGiftBean = (List<CategoryGiftBean>) getConfigCacheDB().getCacheConfigArray(listType, 27, 99);

        if (allCategoryGiftBean == null) {
            return;
        }

        // Same sequence again, using the all-group queues.
        filterAllGiftBean(allCategoryGiftBean);
        downloadResource(readyToDownloadAllResource);
        downloadMusic(readyToDownloadAllMusic);
    }

    //重新加载所有礼物列表
    /**
     * The pending downloads of the last reload were handed on already, so they are dropped first.
     */
    public void reloadGiftList() {
        readyToDownloadAudioResource.clear();
        readyToDownloadLiveResource.clear();
        readyToDownloadAllResource.clear();
        readyToDownloadAudioMusic.clear();
        readyToDownloadLiveMusic.clear();
        readyToDownloadAllMusic.clear();
        // The order matters for sharing: a missing URL used by both an audio and a live gift goes
        // into the audio queue, the live filter then skips it, and it is downloaded only once.
        loadAudioGiftList();
        loadLiveGiftList();
        loadAllGiftList();
    }

    /**
     * A URL counts as missing when findGiftFile gives an empty path or the given path has no file.
     * It is queued here only if none of the three queues of its kind already holds it. Each gift
     * is also added to allGiftList, whether or not its files are present.
     */
    private void filterAudioGiftBean(List<CategoryGiftBean> list) {
        String target;
        for (CategoryGiftBean category : list) {
            for (LiveGiftBean gift : category.getGifts()) {
                if (StringUtils.isNotEmpty(gift.getAnimationUrl())) {
                    target = GiftFileManager.findGiftFile(gift.getAnimationUrl());
                    if (!(StringUtils.isNotEmpty(target) && FileUtils.checkFileExist(target))) {
                        if (!readyToDownloadAudioResource.contains(gift.getAnimationUrl()) &&
                            !readyToDownloadLiveResource.contains(gift.getAnimationUrl()) &&
                                !readyToDownloadAllResource.contains(gift.getAnimationUrl())) {
                            readyToDownloadAudioResource.add(gift.getAnimationUrl());
                        }
                    }
                }

                if (StringUtils.isNotEmpty(gift.getMusicUrl())) {
                    target = GiftFileManager.findGiftFile(gift.getMusicUrl());
                    if (!(StringUtils.isNotEmpty(target) && FileUtils.checkFileExist(target))) {
                        if (!readyToDownloadAudioMusic.contains(gift.getMusicUrl()) &&
                                !readyToDownloadLiveMusic.contains(gift.getMusicUrl()) &&
                                !readyToDownloadAllMusic.contains(gift.getMusicUrl())) {
                            readyToDownloadAudioMusic.add(gift.getMusicUrl());
                        }
                    }
                }

                if (!allGiftList.contains(gift)) {
                    allGiftList.add(gift);
                }
            }
        }
    }

    /**
     * Same missing-file rule and cross-queue check as filterAudioGiftBean, writing to the live
     * queues.
     */
    private void filterLiveGiftBean(List<CategoryGiftBean> list) {
        String target;
        for (CategoryGiftBean category : list) {
            for (LiveGiftBean gift : category.getGifts()) {
                if (StringUtils.isNotEmpty(gift.getAnimationUrl())) {
                    target = GiftFileManager.findGiftFile(gift.getAnimationUrl());
                    if (!(StringUtils.isNotEmpty(target) && FileUtils.checkFileExist(target))) {
                        if (!readyToDownloadLiveResource.contains(gift.getAnimationUrl()) &&
                                !readyToDownloadAudioResource.contains(gift.getAnimationUrl()) &&
                                !readyToDownloadAllResource.contains(gift.getAnimationUrl())) {
                            readyToDownloadLiveResource.add(gift.getAnimationUrl());
                        }
                    }
                }

                if (StringUtils.isNotEmpty(gift.getMusicUrl())) {
                    target = GiftFileManager.findGiftFile(gift.getMusicUrl());
                    if (!(StringUtils.isNotEmpty(target) && FileUtils.checkFileExist(target))) {
                        if (!readyToDownloadLiveMusic.contains(gift.getMusicUrl()) &&
                                !readyToDownloadAudioMusic.contains(gift.getMusicUrl()) &&
                                !readyToDownloadAllMusic.contains(gift.getMusicUrl())) {
                            readyToDownloadLiveMusic.add(gift.getMusicUrl());
                        }
                    }
                }
                if (!allGiftList.contains(gift)) {
                    allGiftList.add(gift);
                }
            }
        }
    }

    /**
     * Same rule again for the all-group category list, writing to the all-group queues.
     */
    private void filterAllGiftBean(List<CategoryGiftBean> list) {
        String target;
        for (CategoryGiftBean category : list) {
            for (LiveGiftBean gift : category.getGifts()) {
                if (StringUtils.isNotEmpty(gift.getAnimationUrl())) {
                    target = GiftFileManager.findGiftFile(gift.getAnimationUrl());
                    if (!(StringUtils.isNotEmpty(target) && FileUtils.checkFileExist(target))) {
                        if (!readyToDownloadLiveResource.contains(gift.getAnimationUrl()) &&
                                !readyToDownloadAudioResource.contains(gift.getAnimationUrl()) &&
                                !readyToDownloadAllResource.contains(gift.getAnimationUrl())) {
                            readyToDownloadAllResource.add(gift.getAnimationUrl());
                        }
                    }
                }

                if (StringUtils.isNotEmpty(gift.getMusicUrl())) {
                    target = GiftFileManager.findGiftFile(gift.getMusicUrl());
                    if (!(StringUtils.isNotEmpty(target) && FileUtils.checkFileExist(target))) {
                        if (!readyToDownloadLiveMusic.contains(gift.getMusicUrl()) &&
                                !readyToDownloadAudioMusic.contains(gift.getMusicUrl()) &&
                                !readyToDownloadAllMusic.contains(gift.getMusicUrl())) {
                            readyToDownloadAllMusic.add(gift.getMusicUrl());
                        }
                    }
                }
                if (!allGiftList.contains(gift)) {
                    allGiftList.add(gift);
                }
            }
        }
    }

    /**
     * Downloads one gift's animation to the file that createGiftFile sets up for its URL; a gift
     * without an animation URL is skipped. On completion it notifies the same way as the batch
     * download.
     */
    public void downloadOneGift(LiveGiftBean bean) {
        String url = bean.getAnimationUrl();
        if (StringUtils.isEmpty(url)) {
            return;
        }

        UmeDownloadManager.startDownloadOneTask(url, GiftFileManager.createGiftFile(url).getAbsolutePath(), new UmeDownloadListener() {
            @Override
            public void progress(String url, String path, int progress) {

            }

            @Override
            public void completed(String url, String path) {
                Activity activity = ActivityManager.getInstance().currentActivity();
                LiveGiftBean bean = findPathByAnimationUrl(url);

                // Posts only when all of these hold: an activity is in front, its class was
                // registered, and the URL maps to a gift already in allGiftList. A gift that no
                // filter has seen yet produces no event.
                if (bean != null && activity != null && sendClassList.contains(activity.getClass())) {
                    EventBus.getDefault().post(new UpdateGiftEvent(bean));
                }
            }

            @Override
            public void error(Throwable e) {

            }
        });
    }

    /**
     * Downloads one gift's music file in the same way; its callbacks are empty, so completion
     * posts no event.
     */
    public void downloadOneMusic(LiveGiftBean bean) {
        String url = bean.getMusicUrl();
        if (StringUtils.isEmpty(url)) {
            return;
        }

        UmeDownloadManager.startDownloadOneTask(url, GiftFileManager.createGiftFile(url).getAbsolutePath(), new UmeDownloadListener() {
            @Override
            public void progress(String url, String path, int progress) {

            }

            @Override
            public void completed(String url, String path) {

            }

            @Override
            public void error(Throwable e) {

            }
        });
    }


    /**
     * Builds a path list parallel to the URLs, with the same size and order, because the
     * downloader pairs them by position. When findGiftFile already knows a path, that slot gets an
     * empty string instead of a new file. An empty queue is still logged and still passed to
     * startDownloadTasks.
     */
    private void downloadResource(List<String> listResource) {
        List<String> listPath = new ArrayList<>();
        String temp;
        for (String sub : listResource) {
            temp = GiftFileManager.findGiftFile(sub);
            if (StringUtils.isEmpty(temp)) {
                listPath.add(GiftFileManager.createGiftFile(sub).getAbsolutePath());
            } else {
                listPath.add("");
            }
        }

        LogUtils.i("ume_download_manager", "卷被开始礼物资源下载，共" + listResource.size() + "条");
        UmeDownloadManager.startDownloadTasks(listResource, listPath, new UmeDownloadListener() {
            @Override
            public void progress(String url, String path, int progress) {

            }

            @Override
            public void completed(String url, String path) {
                Activity activity = ActivityManager.getInstance().currentActivity();
                // Music URLs are not animation URLs, so only animation downloads started here can
                // match a gift and trigger a screen update.
                LiveGiftBean bean = findPathByAnimationUrl(url);

                if (bean != null && activity != null && sendClassList.contains(activity.getClass())) {
                    EventBus.getDefault().post(new UpdateGiftEvent(bean));
                }
            }

            @Override
            public void error(Throwable e) {

            }
        });
    }

    /**
     * Pairs URLs and paths by position in the same way as downloadResource, but its completion
     * callback is empty, so finished music downloads notify nobody.
     */
    private void downloadMusic(List<String> listResource) {
        List<String> listPath = new ArrayList<>();
        String temp;
        for (String sub : listResource) {
            temp = GiftFileManager.findGiftFile(sub);
            if (StringUtils.isEmpty(temp)) {
                listPath.add(GiftFileManager.createGiftFile(sub).getAbsolutePath());
            } else {
                listPath.add("");
            }
        }

        Logs.i("ume_download_manager", "卷被开始音乐下载，共" + listResource.size() + "条");
        UmeDownloadManager.startDownloadTasks(listResource, listPath, new UmeDownloadListener() {
            @Override
            public void progress(String url, String path, int progress) {

            }

            @Override
            public void completed(String url, String path) {

            }

            @Override
            public void error(Throwable e) {

            }
        });
    }

    /**
     * A plain value kept for callers; it is 0 until setCurrRoomBoxGiftLimit is called, and nothing
     * else in this class reads it.
     */
    private int currRoomBoxGiftLimit = 0;

    public int getCurrRoomBoxGiftLimit() {
        return currRoomBoxGiftLimit;
    }

    public void setCurrRoomBoxGiftLimit(int currRoomBoxGiftLimit) {
        this.currRoomBoxGiftLimit = currRoomBoxGiftLimit;
    }
}
