package com.loopeer.android.apps.didacall.api.service;

import com.laputapp.b.a_2;
import com.loopeer.android.apps.didacall.model.i;
import com.loopeer.android.apps.didacall.model.k;

import f.f_2;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface IncomeService {
    @GET("/api/v1/income/detail")
    f_2<a_2<i>> detail();

    /**
     * Paging values are sent as strings; Retrofit leaves out any query parameter whose argument is
     * null.
     */
    @GET("/api/v1/income/list")
    f_2<a_2<List<k>>> list(
            @Query("page") String page,
            @Query("page_size") String pageSize
    );
}
