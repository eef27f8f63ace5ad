/*
 * Screen that shows one cached ad with reward text and slides its container in and out. onCreate
 * reads the reward title, description and ad type from the launching intent, takes the ad for that
 * type out of AdManager's cache, loads its image and binds the text. The container slides in on
 * the first window focus. Each call to finish plays the slide-out first and closes the activity
 * only when the animation ends. A TaobaoAdItem whose actionType is "11" also shows a product block
 * with name, price and a struck-through original price.
 */
package com.loopeer.android.apps.didacall.ad;

import android.graphics.Paint;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.inmobi.ads.f_2;
import com.loopeer.android.apps.didacall.ActivityLauncher;
import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.ad.item.BaseAdItem;
import com.loopeer.android.apps.didacall.ad.item.TaobaoAdItem;
import com.loopeer.android.apps.didacall.ui.activity.base.DidacallBaseActivity;
import com.loopeer.android.apps.didacall.utils.StatusBarUtils;

public class SimpleAdActivity extends DidacallBaseActivity {

    @Bind(R.id.img_thumbnail)
    SimpleDraweeView mImgAd;
    @Bind(R.id.txt_get_minute)
    TextView mTxtGetMinute;
    @Bind(R.id.layout_ad_container)
    LinearLayout mLayoutAdContainer;
    @Bind(R.id.txt_title)
    TextView mTxtTitle;
    @Bind(R.id.img_close)
    ImageView mImgClose;
    @Bind(R.id.txt_product_name)
    TextView mTxtProductName;
    @Bind(R.id.txt_price)
    TextView mTxtPrice;
    @Bind(R.id.txt_origin_price)
    TextView mTxtOriginPrice;
    @Bind(R.id.layout_baichuan_container)
    LinearLayout mLayoutBaichuanContainer;

    /**
     * Null when AdManager had nothing cached for adType; each use below checks for that.
     */
    private BaseAdItem ad;

    private String rewardTitle;
    private String rewardDesc;
    /**
     * Position marker used for pollAd; defaults to 2 when the intent carries no EXTRA_AD_TYPE.
     */
    private int adType;

    /**
     * Set once the container has slid in, so later focus gains do not replay the animation.
     */
    private boolean adShown;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_ad);
        ButterKnife.bind(this);

        // Order matters: views are bound before setupAd and bindRewardText write to them, and
        // adType is read before setupAd polls the cache with it.
        readIntentExtras();

        setupAd();
        bindRewardText();
    }

    private void bindRewardText() {
        mTxtTitle.setText(rewardTitle);
        // rewardDesc is rendered as HTML markup, while the title is shown as plain text.
        mTxtGetMinute.setText(Html.fromHtml(rewardDesc));
    }

    @Override public void onWindowFocusChanged(boolean hasFocus) {
        // Showing the container on focus rather than in onCreate starts the slide-in once the
        // window is on screen; adShown limits it to one run.
        if (hasFocus && !adShown) {
            showAdContainer();
        }
    }

    private void readIntentExtras() {
        rewardTitle = getIntent().getStringExtra(ActivityLauncher.EXTRA_REWARD_TITLE);
        rewardDesc = getIntent().getStringExtra(ActivityLauncher.EXTRA_REWARD_DESC);
        adType = getIntent().getIntExtra(ActivityLauncher.EXTRA_AD_TYPE, 2);
    }

    @Override protected void setupStatusBar() {
        StatusBarUtils.setStatusBarColor(this, false, R.color.theme_accent);
    }

    public void setupAd() {
        // pollAd removes the ad from the cache, so this activity keeps it, and a later poll for
        // the same type returns null until preloadAd refills the cache.
        ad = AdManager.getInstance().pollAd(adType);
        if (ad instanceof TaobaoAdItem) {
            AdvertBean item = ((TaobaoAdItem) ad).getItem();
            if ("11".equals(item.actionType)) {
                mLayoutBaichuanContainer.setVisibility(View.VISIBLE);
                // Both prices go through the common_price format string. setFlags replaces all of
                // the original-price paint's flags with the strike-through flag.
                mTxtPrice.setText(String.format(getString(R.string.common_price), item.price));
                mTxtOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                mTxtOriginPrice.setText(String.format(getString(R.string.common_price), item.originalPrice));
                mTxtProductName.setText(item.title);
            }
        }

        loadAdImage();

        if (ad != null) {
            // The impression is recorded once here, tied to the image view, whether or not the
            // image has finished loading.
            ad.trackImpression(mImgAd);
        }
    }

    private void loadAdImage() {
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(new BaseControllerListener() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable anim) {
                        applyAspectRatio(id, (ImageInfo) imageInfo, anim);
                    }

                    public void applyAspectRatio(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                        super.onFinalImageSet(id, imageInfo, anim);
                        if (imageInfo != null) {
                            // The view's aspect ratio follows the decoded image. For example, a
                            // 640 by 320 image gives 2.0, so the view's height becomes half its
                            // width.
                            mImgAd.setAspectRatio(((float) imageInfo.getWidth()) / imageInfo.getHeight());
                        }
                    }
                })
                .setAutoPlayAnimations(true)
                .setUri(UriUtil.parseUriOrNull(ad == null ? null : ad.getImageUrl()))
                .build();
        mImgAd.setController(controller);
    }

    private void showAdContainer() {
        Animation slideIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_ad);
        mLayoutAdContainer.setVisibility(View.VISIBLE);
        mLayoutAdContainer.startAnimation(slideIn);
        adShown = true;
    }

    private void hideAdContainer() {
        Animation slideOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_ad);
        slideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {
            }

            @Override public void onAnimationEnd(Animation animation) {
                mLayoutAdContainer.setVisibility(View.GONE);
                SimpleAdActivity.super.finish();
            }

            @Override public void onAnimationRepeat(Animation animation) {
            }
        });
        // The view stays visible while it slides out, since a hidden view never runs its animation.
        // It is hidden, and the activity closes, only when the animation reports its end.
        mLayoutAdContainer.startAnimation(slideOut);
    }

    @OnClick({R.id.img_thumbnail, R.id.img_close})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_thumbnail:
                if (ad != null) {
                    // A TaobaoAdItem opens through its own openItem, which is given this activity.
                    // Other ads open their landing url in the browser and then report the click.
                    if (ad instanceof TaobaoAdItem) {
                        ((TaobaoAdItem) ad).openItem(this);
                    } else {
                        ActivityLauncher.openUrlInBrowser(this, ad.getLandingUrl());
                        ad.trackClick(mImgAd);
                    }
                }
                break;

            case R.id.img_close:
                // This goes through the overridden finish, so the close button plays the
                // slide-out.
                finish();
                break;

            default:
                break;
        }
    }

    @Override protected void onDestroy() {
        if (mImgAd != null) {
            f_2.a(mImgAd);
        }
        AlibcTradeSDK.destory();
        super.onDestroy();
    }

    // Plays the slide-out animation; the activity finishes when it ends.
    @Override public void finish() {
        hideAdContainer();
    }
}
