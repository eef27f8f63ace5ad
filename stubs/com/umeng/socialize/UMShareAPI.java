package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.example.umengshare.ShareEntity;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for the Umeng share SDK. No platform app (WeChat, QQ) is installed here, so a share
 * reports that error to the listener.
 */
public class UMShareAPI {

    private static final UMShareAPI instance = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return instance;
    }

    public void share(Activity activity, SHARE_MEDIA media, ShareEntity entity, UMShareListener listener) {
        listener.onError(media, new IllegalStateException("未安装该应用"));
    }

    /** No platform app ever returns a result here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
