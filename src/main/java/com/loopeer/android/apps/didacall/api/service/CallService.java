package com.loopeer.android.apps.didacall.api.service;

import com.laputapp.b.a_2;
import com.loopeer.android.apps.didacall.model.e_2;

import f.f_2;

import java.util.List;

import retrofit2.http.GET;

public interface CallService {
    /**
     * Takes no parameters, so the request carries no paging or filter values.
     */
    @GET("/api/v1/call/history")
    f_2<a_2<List<e_2>>> history();
}
