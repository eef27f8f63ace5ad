/*
 * A single form POST of the called phone number, answered with a BonusInfo; obtained through
 * ApiServices.getBonusService.
 */
package com.loopeer.android.apps.didacall.api.service;

import com.laputapp.http.ApiResponse;
import com.loopeer.android.apps.didacall.model.BonusInfo;

import rx.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** The handout offered after a call to phone. */
public interface BonusService {
    @FormUrlEncoded
    @POST("/api/v1/bonus/handout")
    Observable<ApiResponse<BonusInfo>> handout(@Field("phone") String phone);
}
