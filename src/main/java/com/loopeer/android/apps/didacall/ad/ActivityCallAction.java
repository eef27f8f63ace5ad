package com.loopeer.android.apps.didacall.ad;

import com.laputapp.http.ApiResponse;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Action that passes each emitted value to AdActivity.handleHandoutResult. The value must be an
 * ApiResponse, or the cast throws ClassCastException.
 */
final /* synthetic */ class ActivityCallAction implements g.d.c_2 {
    private final AdActivity arg$1;

    private ActivityCallAction(AdActivity adActivity) {
        this.arg$1 = adActivity;
    }

    public static g.d.c_2 lambdaFactory$(AdActivity adActivity) {
        return new ActivityCallAction(adActivity);
    }

    private static g.d.c_2 get$Lambda(AdActivity adActivity) {
        return new ActivityCallAction(adActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object obj) {
        this.arg$1.handleHandoutResult((ApiResponse) obj);
    }
}
