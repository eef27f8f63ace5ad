/*
 * Two endpoints without a body: a POST that records today's check-in and returns it, and a GET
 * that returns the list of CheckIn records.
 */
package com.loopeer.android.apps.didacall.api.service;

import com.laputapp.http.ApiResponse;
import com.loopeer.android.apps.didacall.model.CheckIn;

import java.util.List;

import rx.Observable;
import retrofit2.http.GET;
import retrofit2.http.POST;

/** Daily check-in (once a day) and the past check-ins. */
public interface CheckInService {
    @POST("/api/v1/checkin")
    Observable<ApiResponse<CheckIn>> checkIn();

    @GET("/api/v1/checkin/list")
    Observable<ApiResponse<List<CheckIn>>> list();
}
