/*
 * Adapts an RxJava Action1 callback to CheckInActivity: each emitted value is cast to a List and
 * passed to onCheckInListLoaded on the held activity.
 */
package com.loopeer.android.apps.didacall.ui.activity;

import java.util.List;

final class CheckInListAction implements rx.functions.Action1 {
    private final CheckInActivity activity;

    private CheckInListAction(CheckInActivity activity) {
        this.activity = activity;
    }

    public static rx.functions.Action1 create(CheckInActivity activity) {
        return new CheckInListAction(activity);
    }

    @Override
    public void call(Object items) {
        this.activity.onCheckInListLoaded((List) items);
    }
}
