/*
 * Retrofit interface with two RxJava calls: one fetches a single income summary, the other fetches
 * income records a page at a time.
 */
package com.loopeer.android.apps.didacall.api.service;

import com.laputapp.http.ApiResponse;
import com.loopeer.android.apps.didacall.model.IncomeSummary;
import com.loopeer.android.apps.didacall.model.IncomeRecord;

import rx.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface IncomeService {
    @GET("/api/v1/income/detail")
    Observable<ApiResponse<IncomeSummary>> detail();

    @GET("/api/v1/income/list")
    Observable<ApiResponse<List<IncomeRecord>>> list(
            @Query("page") String page,
            @Query("page_size") String pageSize
    );
}
