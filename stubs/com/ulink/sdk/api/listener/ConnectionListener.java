package com.ulink.sdk.api.listener;

import com.ulink.sdk.api.sub.ULSReason;

/** Stand-in for the ULink VoIP SDK's connection callback. */
public interface ConnectionListener {
    void onConnectionSuccessfull();

    void onConnectionFailed(ULSReason reason);
}
