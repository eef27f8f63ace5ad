/*
 * Retrofit endpoints for account sign-in. sendCode requests an SMS code for a phone number, and
 * login exchanges phone and code for the Account whose token RetrofitManager attaches to later
 * requests.
 */
package com.loopeer.android.apps.didacall.api.service;

import com.laputapp.http.ApiResponse;
import com.loopeer.android.apps.didacall.model.Account;
import com.loopeer.android.apps.didacall.model.BalanceInfo;

import rx.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/** Sign-in by SMS code, and the balance of the signed-in account. */
public interface AccountService {
    @FormUrlEncoded
    @POST("/api/v1/account/code")
    Observable<ApiResponse<Object>> sendCode(@Field("phone") String phone);

    @FormUrlEncoded
    @POST("/api/v1/account/login")
    Observable<ApiResponse<Account>> login(@Field("phone") String phone, @Field("code") String code);

    @GET("/api/v1/account/balance")
    Observable<ApiResponse<BalanceInfo>> balance();
}
