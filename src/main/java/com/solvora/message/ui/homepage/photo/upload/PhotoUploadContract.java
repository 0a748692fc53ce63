/*
 * Defines what the photo wall screen and its presenter use from each other. The presenter owns the
 * photo list and performs save, delete and set-avatar; the view shows the waiting dialog and save
 * results and redraws on refresh. getContext and getLifecycleProvider let the presenter tie its
 * work to the screen's lifecycle.
 */
package com.solvora.message.ui.homepage.photo.upload;

import android.content.Context;

import com.cynefen.netsdk.exception.AppException;
import com.trello.rxlifecycle.LifecycleProvider;

import java.util.List;

public interface PhotoUploadContract {
    interface View {
        /**
         * 刷新数据布局
         */
        void refresh();

        /**
         * 保存成功
         */
        void onSaveSuccess();

        /**
         * 保存失败
         */
        void onSaveFailed(AppException e);

        /**
         *等待
         */
        void onShowWaiting();

        /**
         * 关闭等待
         */
        void onCloseWaiting();

        /**
         * 获取view的context
         */
        Context getContext();

        /**
         * view的生命周期供给
         */
        LifecycleProvider getLifecycleProvider();
    }

    interface Presenter {
        /**
         * 获取图片数据
         */
        List<String> getPhotoDatas();


        /**
         * 保存图片
         */
        void savePhotos(boolean changeAvatar);

        /**
         * 删除图片
         */
        void deletePhoto(int index);

        /**
         * 设置头像
         */
        void setAvatar(int index);

        /**
         * 关闭presenter
         */
        void onDestroy();
    }
}
