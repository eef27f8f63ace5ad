package com.ulink.sdk.api.sub;

/** Stand-in for the ULink VoIP SDK's reason of a failure or hang-up. */
public class ULSReason {

    private final int stateCode;
    private final String msg;

    public ULSReason(int stateCode, String msg) {
        this.stateCode = stateCode;
        this.msg = msg;
    }

    public int getStateCode() {
        return stateCode;
    }

    public String getMsg() {
        return msg;
    }
}
