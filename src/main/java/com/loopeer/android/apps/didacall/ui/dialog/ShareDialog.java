/*
 * A dialog with four share buttons. Each button maps to a Umeng SHARE_MEDIA value; a tap closes
 * the dialog and sends the share entity to that platform. Both setters return the dialog so they
 * can be chained, and both must be called before a button is tapped. The share result goes to the
 * UMShareListener.
 */
package com.loopeer.android.apps.didacall.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.example.umengshare.ShareEntity;
import com.loopeer.android.apps.didacall.R;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Lets the user pick a platform and shares the entity there through Umeng; the result goes to the
 * share listener.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept because UMShareAPI needs the Activity both to get its instance and to share.
     */
    private final Activity activity;
    private ShareEntity shareEntity;
    private UMShareListener shareListener;

    public ShareDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // The layout is set in the constructor, so the buttons exist for the findViewById calls
        // below.
        setContentView(R.layout.dialog_share);
        findViewById(R.id.btn_share_wechat).setOnClickListener(this);
        findViewById(R.id.btn_share_wechat_circle).setOnClickListener(this);
        findViewById(R.id.btn_share_qq).setOnClickListener(this);
        findViewById(R.id.btn_share_qzone).setOnClickListener(this);
    }

    public ShareDialog setShareEntity(ShareEntity shareEntity) {
        this.shareEntity = shareEntity;
        return this;
    }

    public ShareDialog setShareListener(UMShareListener shareListener) {
        this.shareListener = shareListener;
        return this;
    }

    @Override
    public void onClick(View view) {
        SHARE_MEDIA media;
        switch (view.getId()) {
            case R.id.btn_share_wechat:
                media = SHARE_MEDIA.WEIXIN;
                break;
            case R.id.btn_share_wechat_circle:
                media = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case R.id.btn_share_qq:
                media = SHARE_MEDIA.QQ;
                break;
            // Only the four share buttons have this listener, so the default case is reached only
            // by the Qzone button.
            default:
                media = SHARE_MEDIA.QZONE;
                break;
        }
        // The dialog is dismissed before sharing, so it is already closed when the share screen
        // opens.
        dismiss();
        UMShareAPI.get(activity).share(activity, media, shareEntity, shareListener);
    }
}
