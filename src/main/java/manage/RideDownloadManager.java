/*
 * Keeps a download budget and a background flag. canDownload reads both, and decrementOfSelf
 * spends one download. downloadAndInit never checks the budget itself; it obeys only the flag its
 * caller passes in, and nothing in this class decrements the counter. Each finished file's path is
 * written onto the shared bean, and then all shop items are saved.
 */
package manage;

import android.text.TextUtils;

import com.cynefen.utils.FileUtils;

import gift.GiftFileManager;
import model.ShopItemsBean;
import util.filedownload.UmeDownloadListener;
import util.filedownload.UmeDownloadManager;

/**
 * Rides (entrance animations and their sound): at most MAX_DOWNLOADS are fetched per run, and none
 * while the app is in the background.
 */
public class RideDownloadManager {
    private static final int MAX_DOWNLOADS = 3;
    private static final RideDownloadManager instance = new RideDownloadManager();

    /**
     * Starts at MAX_DOWNLOADS for the process and is never reset in this class.
     */
    private int downloadsLeft = MAX_DOWNLOADS;
    private boolean backgroundDisplay;

    public static RideDownloadManager getInstance() {
        return instance;
    }

    public void setBackgroundDisplay(boolean backgroundDisplay) {
        this.backgroundDisplay = backgroundDisplay;
    }

    /**
     * For example, after three decrementOfSelf calls downloadsLeft is 0, and this returns false
     * even in the foreground.
     */
    public synchronized boolean canDownload() {
        return downloadsLeft > 0 && !backgroundDisplay;
    }

    public synchronized void decrementOfSelf() {
        downloadsLeft--;
    }

    /**
     * Starts downloading the ride's missing files when allowed; true when a download started.
     */
    public boolean downloadAndInit(ShopItemsBean bean, boolean canDownload) {
        // A null bean or a false flag returns false without touching the network.
        if (bean == null || !canDownload) {
            return false;
        }
        boolean started = fetch(bean, bean.getAnimationUrl(), bean.getLocalAnimPath(), true);
        // The compound |= always evaluates fetch, so the music still starts even when the
        // animation download did; the result is true if either started.
        started |= fetch(bean, bean.getMusicUrl(), bean.getLocalMusicPath(), false);
        return started;
    }

    private boolean fetch(final ShopItemsBean bean, String url, String localPath, final boolean isAnim) {
        // Skips an empty URL or a file already present at the saved path.
        if (TextUtils.isEmpty(url) || FileUtils.checkFileExist(localPath)) {
            return false;
        }
        UmeDownloadManager.startDownloadOneTask(url, GiftFileManager.createGiftFile(url).getAbsolutePath(), new UmeDownloadListener() {
            @Override
            public void progress(String url, String path, int progress) {
            }

            @Override
            public void completed(String url, String path) {
                // isAnim tells the shared callback which local path the finished file belongs to.
                if (isAnim) {
                    bean.setLocalAnimPath(path);
                } else {
                    bean.setLocalMusicPath(path);
                }
                ItemsConfigManager.getInstance().autoSaveAllShopItems();
            }

            @Override
            public void error(Throwable e) {
            }
        });
        // True means the download was started, not that it finished.
        return true;
    }
}
