/*
 * Pairs an f_2 object with a NativeAdInfo that the constructor parses, using Gson, from the string
 * form of ad.d() as JSON. placeId and serverAd are left for callers to fill.
 */
package com.loopeer.android.apps.didacall.ad;

import com.google.gson.Gson;
import com.inmobi.ads.f_2;
import com.laputapp.model.BaseModel;

public class AdWrapper extends BaseModel {

    public final f_2 inMobiNative;
    public final NativeAdInfo inmobiAd;

    public long placeId;
    public AdvertBean serverAd;

    //是否已经上传了点击事件
    public boolean isUploadClickEvent;
    //是否已经上传了展示事件
    public boolean isUploadViewEvent;

    public AdWrapper(f_2 ad) {
        inMobiNative = ad;
        inmobiAd = new Gson().fromJson(ad.d().toString(), NativeAdInfo.class);
    }
}
