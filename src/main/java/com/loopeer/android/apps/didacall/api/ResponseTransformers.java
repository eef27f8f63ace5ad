/*
 * Wraps Retrofit observables with the app's threading and error handling so screens can subscribe
 * without their own checks. applyResponse is built on applyResponseWithoutData, so both share the
 * scheduler setup, the loading-indicator dismissal and the error fallback; it only adds a filter
 * that drops failed responses and a map down to mData.
 */
package com.loopeer.android.apps.didacall.api;

import android.content.Context;

import com.laputapp.http.ApiResponse;
import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.ui.activity.base.DidacallBaseActivity;
import com.loopeer.android.apps.didacall.utils.Schedulers;
import com.loopeer.android.apps.didacall.utils.ToastUtils;

import rx.Observable;

/**
 * Runs a request on the io scheduler and hands its result to the main thread. A network error
 * goes to the activity's onRequestError() (a toast for other contexts) and ends the stream
 * without an item.
 */
public class ResponseTransformers {

    /** Emits the whole response, successful or not. */
    public static <T> Observable<ApiResponse<T>> applyResponseWithoutData(final Context context,
                                                                          Observable<ApiResponse<T>> observable) {
        return observable.subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(Schedulers.mainThread())
                .doOnNext(response -> {
                    if (context instanceof DidacallBaseActivity) {
                        ((DidacallBaseActivity) context).dismissProgressLoading();
                    }
                })
                .onErrorResumeNext(throwable -> {
                    if (context instanceof DidacallBaseActivity) {
                        ((DidacallBaseActivity) context).onRequestError();
                    } else {
                        ToastUtils.show(context.getString(R.string.common_net_error));
                    }
                    // Returning empty gives subscribers onCompleted without onNext, so their
                    // onError handlers never see network failures.
                    return Observable.empty();
                });
    }

    /** Emits the data of a successful response; a failed one shows its message and emits nothing. */
    public static <T> Observable<T> applyResponse(Context context, Observable<ApiResponse<T>> observable) {
        return applyResponseWithoutData(context, observable)
                .filter(response -> {
                    // A successful response whose mData is null still passes the map, so
                    // subscribers can receive null.
                    if (!response.isSuccessful()) ToastUtils.show(response.mMsg);
                    return response.isSuccessful();
                })
                .map(response -> response.mData);
    }
}
