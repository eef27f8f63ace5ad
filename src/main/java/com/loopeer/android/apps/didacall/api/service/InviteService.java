/*
 * inviteSms posts the phone number as a form field and gets no data back; list fetches Invite
 * records, each with its registered flag.
 */
package com.loopeer.android.apps.didacall.api.service;

import com.laputapp.http.ApiResponse;
import com.loopeer.android.apps.didacall.model.Invite;

import java.util.List;

import rx.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/** Invite SMS to a phone number, and the invites sent. */
public interface InviteService {
    @FormUrlEncoded
    @POST("/api/v1/invite/sms")
    Observable<ApiResponse<Object>> inviteSms(@Field("phone") String phone);

    @GET("/api/v1/invite/list")
    Observable<ApiResponse<List<Invite>>> list();
}
