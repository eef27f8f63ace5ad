/*
 * GETs for the news list and for one news item, with its id string substituted into the URL path.
 */
package com.loopeer.android.apps.didacall.api.service;

import com.laputapp.http.ApiResponse;
import com.loopeer.android.apps.didacall.model.News;

import java.util.List;

import rx.Observable;
import retrofit2.http.GET;
import retrofit2.http.Path;

/** News of the discover tab. */
public interface NewsService {
    @GET("/api/v1/news")
    Observable<ApiResponse<List<News>>> list();

    @GET("/api/v1/news/{id}")
    Observable<ApiResponse<News>> detail(@Path("id") String id);
}
