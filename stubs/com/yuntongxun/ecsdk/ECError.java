package com.yuntongxun.ecsdk;

/** Stand-in for the Yuntongxun VoIP SDK's error (a code). */
public class ECError {

    public final int errorCode;

    public ECError(int errorCode) {
        this.errorCode = errorCode;
    }
}
