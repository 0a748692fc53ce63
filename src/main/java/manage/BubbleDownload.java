/*
 * bubbleShopItemsInit first looks for an image file that was already downloaded. If there is none
 * and the saved local path doesn't exist, it hands the item to downloadResourceFile. That method
 * downloads the image into the gift file area. On completion it writes the path onto the bean and
 * saves all shop items, so the bean is changed from the download callback.
 */
package manage;

import android.text.TextUtils;

import com.cynefen.utils.FileUtils;

import gift.GiftFileManager;
import model.ShopItemsBean;
import util.filedownload.UmeDownloadListener;
import util.filedownload.UmeDownloadManager;

/**
 * Chat and entry bubbles: their image is downloaded once and its path kept on the item.
 */
public class BubbleDownload {
    private static final BubbleDownload instance = new BubbleDownload();

    public static BubbleDownload getInstance() {
        return instance;
    }

    /**
     * Notes the file of a bubble already downloaded, or downloads it.
     */
    public void bubbleShopItemsInit(ShopItemsBean bean) {
        // An empty image URL counts as not found, and the saved local path is then checked.
        String path = TextUtils.isEmpty(bean.getImage()) ? null : GiftFileManager.findGiftFile(bean.getImage());
        if (path != null) {
            bean.setLocalBubblePath(path);
        } else if (!FileUtils.checkFileExist(bean.getLocalBubblePath())) {
            // Reached only when no file matches the URL and the saved path doesn't exist either.
            downloadResourceFile(bean);
        }
    }

    public void downloadResourceFile(final ShopItemsBean bean) {
        if (TextUtils.isEmpty(bean.getImage())) {
            return;
        }
        // The target file is named from the image URL, so the lookup in bubbleShopItemsInit can
        // find it on a later call.
        String path = GiftFileManager.createGiftFile(bean.getImage()).getAbsolutePath();
        UmeDownloadManager.startDownloadOneTask(bean.getImage(), path, new UmeDownloadListener() {
            @Override
            public void progress(String url, String path, int progress) {
            }

            @Override
            public void completed(String url, String path) {
                bean.setLocalBubblePath(path);
                // Persists every shop item so the new local path is kept.
                ItemsConfigManager.getInstance().autoSaveAllShopItems();
            }

            // Progress and errors are ignored, so a failed download leaves localBubblePath as it
            // was.
            @Override
            public void error(Throwable e) {
            }
        });
    }
}
