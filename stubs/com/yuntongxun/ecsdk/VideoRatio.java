package com.yuntongxun.ecsdk;

/** Stand-in for the Yuntongxun VoIP SDK's video ratio (voice calls only here: never reported). */
public class VideoRatio {
}
