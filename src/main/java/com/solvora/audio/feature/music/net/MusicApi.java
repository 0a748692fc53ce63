/*
 * Retrofit declaration of the room music rule request: GET v1/music/rule with room_id as its
 * query.
 */
package com.solvora.audio.feature.music.net;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MusicApi {

    @GET("v1/music/rule")
    Call<MusicLimit> getRule(@Query("room_id") String roomId);
}
