/*
 * Defines what one photo-wall cell and its presenter use from each other. The presenter reads the
 * cell's photo by index, uploads a file, and reports progress, success or failure back to the
 * view. getIndex lets the presenter find the cell's current slot when an upload ends, since
 * indices may have shifted meanwhile.
 */
package com.solvora.message.ui.homepage.photo.upload;

import android.content.Context;

import com.trello.rxlifecycle.LifecycleProvider;

public interface PhotoUploadGridContract {
    interface View {
        /**
         * 刷新数据布局
         */
        void refresh();

        /**
         * 上传进度
         */
        void onUploadProgress(int progress);

        /**
         * 上传成功
         */
        void onUploadSuccess();

        /**
         * 上传失败
         */
        void onUploadFailed();

        /**
         * 获取view的context
         */
        Context getContext();

        /**
         * view的生命周期供给
         */
        LifecycleProvider getLifecycleProvider();

        /**
         * 获取view的序列号
         */
        int getIndex();
    }

    interface Presenter {
        /**
         * 获取图片地址
         */
        String getPhotoUrl(int index);

        /**
         * 上传图片
         */
        void uploadPhoto(String path, int index);


        /**
         * 关闭presenter
         */
        void onDestroy();
    }
}
