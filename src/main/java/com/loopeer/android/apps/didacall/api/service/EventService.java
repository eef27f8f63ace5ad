/*
 * Read-only GETs: the full event list, and one event by id, with the id string placed into the URL
 * path.
 */
package com.loopeer.android.apps.didacall.api.service;

import com.laputapp.http.ApiResponse;
import com.loopeer.android.apps.didacall.model.Event;

import java.util.List;

import rx.Observable;
import retrofit2.http.GET;
import retrofit2.http.Path;

/** Traffic events of the discover tab. */
public interface EventService {
    @GET("/api/v1/events")
    Observable<ApiResponse<List<Event>>> list();

    @GET("/api/v1/events/{id}")
    Observable<ApiResponse<Event>> detail(@Path("id") String id);
}
