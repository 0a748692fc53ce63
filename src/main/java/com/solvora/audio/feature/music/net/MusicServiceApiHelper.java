package com.solvora.audio.feature.music.net;

import com.cynefen.common.net.HttpApiManager;
import com.cynefen.netsdk.exception.AppException;
import com.solvora.libhabibicommon.BuildConfig;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import util.UIThreadUtils;

/**
 * The music API. Each call answers its callback on the main thread and returns the call, which the
 * caller may cancel.
 */
public class MusicServiceApiHelper {
    private static final MusicServiceApiHelper instance = new MusicServiceApiHelper();

    private final MusicApi musicApi = HttpApiManager.getInstance().create(BuildConfig.BASE_URL, MusicApi.class);

    public static MusicServiceApiHelper getInstance() {
        return instance;
    }

    /**
     * resultCode is 0 with the answer, else the server's (or the network's) error code with its
     * message as data.
     */
    public interface ICallback<T> {
        void onCallback(int resultCode, String data, T t);
    }

    public Call<MusicLimit> getRule(String roomId, ICallback<MusicLimit> callback) {
        Call<MusicLimit> call = musicApi.getRule(roomId);
        call.enqueue(new Callback<MusicLimit>() {
            @Override
            public void onResponse(Call<MusicLimit> call, Response<MusicLimit> response) {
                if (response.isSuccessful()) {
                    answer(callback, 0, null, response.body());
                } else {
                    answer(callback, response.code(), response.message(), null);
                }
            }

            @Override
            public void onFailure(Call<MusicLimit> call, Throwable t) {
                AppException e = AppException.from(t);
                answer(callback, e.getCode(), e.getMessage(), null);
            }
        });
        return call;
    }

    private static <T> void answer(final ICallback<T> callback, final int resultCode, final String data, final T t) {
        UIThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                callback.onCallback(resultCode, data, t);
            }
        });
    }
}
