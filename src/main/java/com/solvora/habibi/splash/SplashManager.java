package com.solvora.habibi.splash;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cynefen.common.utils.StorageUtils;
import com.cynefen.netsdk.exception.AppException;
import com.cynefen.netsdk.response.RxSubscriber;
import com.solvora.audio.file.FileManager;
import com.solvora.libhabibicommon.net.CommonApiHelpper;

import java.io.File;
import java.util.List;

import manage.HabibiModuleManager;
import model.SplashBean;
import util.filedownload.UmeDownloadListener;
import util.filedownload.UmeDownloadManager;

/**
 * The splash advert: fetched for the next start, its image saved first; shown from what was saved.
 */
public class SplashManager {
    public static final int TYPE_WEB = 1;
    public static final int TYPE_ROOM = 2;
    private static final String KEY_SPLASH = "splash_bean";

    private static final SplashManager instance = new SplashManager();

    public static SplashManager getInstance() {
        return instance;
    }

    /**
     * The splash saved by the last request, or null.
     */
    public SplashBean loadSplash() {
        return StorageUtils.getValue(KEY_SPLASH, SplashBean.class, null);
    }

    /**
     * Asks for the current splash; its image is downloaded, then the splash is saved. With no
     * splash on offer the saved one is dropped.
     */
    public void requestSplash() {
        CommonApiHelpper.getInstance().loadSplash(new RxSubscriber<List<SplashBean>>() {
            @Override
            public void onNext(List<SplashBean> splashBeans) {
                if (splashBeans == null || splashBeans.isEmpty() || TextUtils.isEmpty(splashBeans.get(0).getImage())) {
                    StorageUtils.putValue(KEY_SPLASH, null);
                    return;
                }
                final SplashBean bean = splashBeans.get(0);
                String name = Integer.toHexString(bean.getImage().hashCode());
                final File file = new File(FileManager.getDir("splash"), name);
                if (file.exists()) {
                    save(bean, file);
                    return;
                }
                UmeDownloadManager.startDownloadOneTask(bean.getImage(), file.getAbsolutePath(), new UmeDownloadListener() {
                    @Override
                    public void progress(String url, String path, int progress) {
                    }

                    @Override
                    public void completed(String url, String path) {
                        save(bean, file);
                    }

                    @Override
                    public void error(Throwable e) {
                    }
                });
            }

            @Override
            public void onError(AppException e) {
            }
        });
    }

    private void save(SplashBean bean, File image) {
        bean.setImageLocal(image.getAbsolutePath());
        StorageUtils.putValue(KEY_SPLASH, bean);
    }

    /**
     * A tap leads somewhere only for a web page or a room with its address.
     */
    public boolean eabaleJump(int type, String url) {
        return (type == TYPE_WEB || type == TYPE_ROOM) && !TextUtils.isEmpty(url);
    }

    public void jumpToPage(Activity activity, int type, String url) {
        if (type == TYPE_ROOM) {
            HabibiModuleManager.INSTANCE.getAudioRoomManager().enterRoom(url);
        } else if (type == TYPE_WEB) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
