package com.ulink.sdk.api.sub;

/** Stand-in for the ULink VoIP SDK's incoming-call info (the stand-in network places no incoming calls). */
public class ULSCallIncomingInfo {
}
