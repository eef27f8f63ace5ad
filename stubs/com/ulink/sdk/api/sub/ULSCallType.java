package com.ulink.sdk.api.sub;

/** Stand-in for the ULink VoIP SDK's call type. */
public enum ULSCallType {
    DIRECT
}
