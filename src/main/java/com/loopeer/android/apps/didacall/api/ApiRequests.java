package com.loopeer.android.apps.didacall.api;

import android.content.Context;

import com.laputapp.http.ApiResponse;

import rx.Observable;

/** Request preparation under the name the call screens use. */
public class ApiRequests {

    /** Same as ResponseTransformers.applyResponseWithoutData. */
    public static <T> Observable<ApiResponse<T>> prepare(Context context, Observable<ApiResponse<T>> observable) {
        return ResponseTransformers.applyResponseWithoutData(context, observable);
    }
}
