/*
 * Both endpoints post only the dialled phone number. call asks the server to ring back and returns
 * no data, while directCall's DirectCallInfo names the VoIP platform to use, "yly" or "ytx".
 */
package com.loopeer.android.apps.didacall.api.service;

import com.laputapp.http.ApiResponse;
import com.loopeer.android.apps.didacall.model.DirectCallInfo;

import rx.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** Call-back (call) and VoIP direct call (directCall); code 102 means the balance is used up. */
public interface VoiceService {
    @FormUrlEncoded
    @POST("/api/v1/voice/call")
    Observable<ApiResponse<Object>> call(@Field("phone") String phone);

    @FormUrlEncoded
    @POST("/api/v1/voice/direct")
    Observable<ApiResponse<DirectCallInfo>> directCall(@Field("phone") String phone);
}
