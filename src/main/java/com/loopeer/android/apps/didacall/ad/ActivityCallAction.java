/*
 * Adapts an RxJava Action1 into a call on AdActivity: each emitted value is cast to ApiResponse
 * and passed to handleHandoutResult, so any other type throws ClassCastException.
 */
package com.loopeer.android.apps.didacall.ad;

import com.laputapp.http.ApiResponse;

final class ActivityCallAction implements rx.functions.Action1 {
    private final AdActivity activity;

    private ActivityCallAction(AdActivity adActivity) {
        this.activity = adActivity;
    }

    public static rx.functions.Action1 create(AdActivity adActivity) {
        return new ActivityCallAction(adActivity);
    }

    @Override
    public void call(Object response) {
        this.activity.handleHandoutResult((ApiResponse) response);
    }
}
