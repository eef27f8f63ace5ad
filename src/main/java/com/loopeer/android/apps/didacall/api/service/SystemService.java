/*
 * Only feedback takes input, free text sent as the content field. initialize returns InitInfo with
 * the service phone and apiVersion, version returns VersionInfo, and adverts returns the
 * AdvertBean list, the type the server-ad item wraps.
 */
package com.loopeer.android.apps.didacall.api.service;

import com.laputapp.http.ApiResponse;
import com.loopeer.android.apps.didacall.ad.AdvertBean;
import com.loopeer.android.apps.didacall.model.InitInfo;
import com.loopeer.android.apps.didacall.model.VersionInfo;

import java.util.List;

import rx.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/** Start-up settings, version check, feedback and the server's ads. */
public interface SystemService {
    @GET("/api/v1/system/init")
    Observable<ApiResponse<InitInfo>> initialize();

    @GET("/api/v1/system/version")
    Observable<ApiResponse<VersionInfo>> version();

    @FormUrlEncoded
    @POST("/api/v1/system/feedback")
    Observable<ApiResponse<Object>> feedback(@Field("content") String content);

    @GET("/api/v1/system/adverts")
    Observable<ApiResponse<List<AdvertBean>>> adverts();
}
