package com.alibaba.baichuan.android.trade;

/** Stand-in for the Alibaba Baichuan trade SDK: holds no resources, so there is nothing to free. */
public class AlibcTradeSDK {

    /**
     * Empty here, while the Baichuan SDK's destory releases the SDK's resources.
     */
    public static void destory() {
    }
}
