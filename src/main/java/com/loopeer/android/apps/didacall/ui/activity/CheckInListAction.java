package com.loopeer.android.apps.didacall.ui.activity;

import java.util.List;

/**
 * Passes the list it receives on to the CheckInActivity it was created with.
 */
final class CheckInListAction implements g.d.c_2 {
    private final CheckInActivity activity;

    private CheckInListAction(CheckInActivity activity) {
        this.activity = activity;
    }

    public static g.d.c_2 create(CheckInActivity activity) {
        return new CheckInListAction(activity);
    }

    private static g.d.c_2 createBound(CheckInActivity activity) {
        return new CheckInListAction(activity);
    }

    @Override
    public void call(Object items) {
        // The raw List cast assumes items is always a List.
        CheckInActivity.access$6700(this.activity, ((List) items));
    }
}
