/*
 * Defines the two call-mode constants and an annotation that marks int values limited to them.
 */
package com.loopeer.android.apps.didacall.model.call;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * How a call is placed: DIRECT over the network (DirectWaitCallActivity), RETURN by the server
 * calling the user back (ReturnWaitCallActivity).
 */
public class CallModes {
    public static final int DIRECT = 1;
    public static final int RETURN = 2;

    /**
     * SOURCE retention means the annotation serves only compile-time and lint checks and is gone
     * at run time.
     */
    @IntDef({DIRECT, RETURN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CallMode {
    }
}
