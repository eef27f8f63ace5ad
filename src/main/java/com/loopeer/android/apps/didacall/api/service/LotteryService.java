/*
 * prizeList fetches the wheel's LotteryInfo with its prizes and draw counts; prizeDraw is a POST
 * without a body whose response carries the drawn Prize.
 */
package com.loopeer.android.apps.didacall.api.service;

import com.laputapp.http.ApiResponse;
import com.loopeer.android.apps.didacall.model.LotteryInfo;
import com.loopeer.android.apps.didacall.model.Prize;

import rx.Observable;
import retrofit2.http.GET;
import retrofit2.http.POST;

/** The lottery wheel; code 11 on a draw means drawing is blocked. */
public interface LotteryService {
    @GET("/api/v1/lottery/prizes")
    Observable<ApiResponse<LotteryInfo>> prizeList();

    @POST("/api/v1/lottery/draw")
    Observable<ApiResponse<Prize>> prizeDraw();
}
