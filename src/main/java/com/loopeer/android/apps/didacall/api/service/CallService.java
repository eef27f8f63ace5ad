/*
 * Retrofit interface for the call-history endpoint, returned as an RxJava Observable wrapping a
 * list of expense records.
 */
package com.loopeer.android.apps.didacall.api.service;

import com.laputapp.http.ApiResponse;
import com.loopeer.android.apps.didacall.model.ExpenseRecord;

import rx.Observable;

import java.util.List;

import retrofit2.http.GET;

public interface CallService {
    @GET("/api/v1/call/history")
    Observable<ApiResponse<List<ExpenseRecord>>> history();
}
