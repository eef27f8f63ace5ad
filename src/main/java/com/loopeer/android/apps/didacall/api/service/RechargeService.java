/*
 * card and history are plain GETs returning lists. pay sends only the chosen card's id as a form
 * field and answers with the updated Account, so the new balance arrives with the response.
 */
package com.loopeer.android.apps.didacall.api.service;

import com.laputapp.http.ApiResponse;
import com.loopeer.android.apps.didacall.model.Account;
import com.loopeer.android.apps.didacall.model.RechargeCard;
import com.loopeer.android.apps.didacall.model.RechargeRecord;

import java.util.List;

import rx.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/** Recharge cards on sale, past recharges, and crediting a paid card. */
public interface RechargeService {
    @GET("/api/v1/recharge/cards")
    Observable<ApiResponse<List<RechargeCard>>> card();

    @GET("/api/v1/recharge/history")
    Observable<ApiResponse<List<RechargeRecord>>> history();

    @FormUrlEncoded
    @POST("/api/v1/recharge/pay")
    Observable<ApiResponse<Account>> pay(@Field("card_id") String cardId);
}
