package com.ulink.sdk.api.listener;

import com.ulink.sdk.api.sub.ULSReason;

/** Stand-in for the ULink VoIP SDK's init callback. */
public interface InitListener {
    void onInitSuccessfull();

    void onInitFailed(ULSReason reason);

    void onUnInitSuccessfull();
}
