/*
 * Shows a full-screen ad after a call, slides it in on the first window focus, and slides it out
 * before the activity actually closes. onCreate reads the intent extras, then inflates one of two
 * bottom panels into a ViewStub. A message extra gives a panel with a recharge link; without one,
 * the panel shows the remaining balance and a share or invite button. In the normal panel, a bonus
 * handout request and balance callbacks from UserSession update bonusInfo and balance, which set
 * the button label and the balance text.
 */
package com.loopeer.android.apps.didacall.ad;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.example.umengshare.ShareEntity;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.inmobi.ads.f_2;
import com.laputapp.http.ApiResponse;
import com.loopeer.android.apps.didacall.ActivityLauncher;
import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.ad.item.BaseAdItem;
import com.loopeer.android.apps.didacall.ad.item.TaobaoAdItem;
import com.loopeer.android.apps.didacall.api.ApiServices;
import com.loopeer.android.apps.didacall.api.ResponseTransformers;
import com.loopeer.android.apps.didacall.api.service.BonusService;
import com.loopeer.android.apps.didacall.api.service.InviteService;
import com.loopeer.android.apps.didacall.model.BalanceInfo;
import com.loopeer.android.apps.didacall.model.BonusInfo;
import com.loopeer.android.apps.didacall.ui.activity.base.DidacallBaseActivity;
import com.loopeer.android.apps.didacall.ui.dialog.ShareDialog;
import com.loopeer.android.apps.didacall.ui.widget.ArcButton;
import com.loopeer.android.apps.didacall.ui.widget.ShadowLayout;
import com.loopeer.android.apps.didacall.utils.CallUtils;
import com.loopeer.android.apps.didacall.utils.EventParams;
import com.loopeer.android.apps.didacall.utils.StatusBarUtils;
import com.loopeer.android.apps.didacall.utils.ToastUtils;
import com.loopeer.android.apps.didacall.utils.UserSession;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Receives balance callbacks as a UserSession listener and share outcomes as a UMShareListener.
 */
public class AdActivity extends DidacallBaseActivity implements UserSession.LoginListener, UMShareListener {

    private static final String TAG = AdActivity.class.getSimpleName();
    /**
     * Caps the delayed re-registrations for balance callbacks. Unchanged-balance and
     * failed-balance callbacks share the one counter, and it is never reset.
     */
    public static final int MAX_RETRIES = 2;

    @Bind(R.id.img_thumbnail)
    SimpleDraweeView mImgAd;
    @Bind(R.id.img_close)
    ImageView mImgClose;
    @Bind(R.id.layout_ad_container)
    LinearLayout mLayoutAdContainer;
    @Bind(R.id.view_stub_ad_bottom)
    ViewStub mViewStubAdBottom;
    @Bind(R.id.layout_baichuan_container)
    LinearLayout mLayoutBaichuanContainer;
    @Bind(R.id.txt_product_name)
    TextView mTxtProductName;
    @Bind(R.id.txt_price)
    TextView mTxtPrice;
    @Bind(R.id.txt_origin_price)
    TextView mTxtOriginPrice;

    /**
     * Set once the slide-in starts, so later focus gains do not replay it.
     */
    private boolean isAdShown;
    /**
     * Taken from the intent and true by default. When false, no handout is requested and the bonus
     * view is filled from a null bonusInfo.
     */
    private boolean isTalking;
    /**
     * Last known balance. A callback that reports this same value counts as not yet updated.
     */
    private int balance;
    private int retryCount;

    private String phoneNumber;
    /**
     * A non-empty message selects the message panel; an empty or absent one selects the normal
     * panel.
     */
    private String message;
    private NormalViewHolder normalViewHolder;
    private MessageViewHolder messageViewHolder;
    /**
     * Null when AdManager returns nothing. Taps are then ignored and the image URI is null.
     */
    private BaseAdItem ad;
    private BonusService bonusService;
    private InviteService inviteService;
    /**
     * Set only by a successful handout response. Null means no bonus, which still allows an
     * invite.
     */
    private BonusInfo bonusInfo;

    /**
     * A thumbnail tap does nothing without an ad. A Taobao item opens itself; any other ad opens
     * its landing URL and records the click. Close goes through the overridden finish, so the ad
     * slides out first.
     */
    @OnClick({R.id.img_thumbnail, R.id.img_close})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_thumbnail:
                if (ad != null) {
                    if (ad instanceof TaobaoAdItem) {
                        ((TaobaoAdItem) ad).openItem(this);
                    } else {
                        ActivityLauncher.openUrlInBrowser(this, ad.getLandingUrl());
                        ad.trackClick(mImgAd);
                    }
                    TCAgent.onEvent(this, "HungUp_AD_Click");
                }
                break;
            case R.id.img_close:
                finish();
                break;
        }
    }

    /**
     * Holds the normal panel's views. It reads the outer activity's bonusInfo, inviteService and
     * phoneNumber, so it depends on initServices having run.
     */
    class NormalViewHolder {

        @Bind(R.id.txt_remain_balance)
        TextView mTxtRemainBalance;
        @Bind(R.id.layout_share_container)
        FrameLayout mLayoutShareContainer;
        @Bind(R.id.view_divider_vertical)
        View mViewDividerVertical;
        @Bind(R.id.btn_share)
        ArcButton mBtnShare;
        @Bind(R.id.layout_shadow)
        ShadowLayout mLayoutShadow;

        public NormalViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.btn_share)
        void onClick(View view) {
            // With a bonus URL, the button shares that link through ShareDialog, with the activity
            // as the share listener. Otherwise it sends an invite SMS to phoneNumber and handles
            // the result in onInviteSent.
            if (bonusInfo != null && !TextUtils.isEmpty(bonusInfo.bonusUrl)) {
                TCAgent.onEvent(AdActivity.this, "HungUp_ShareRed_Click");
                ShareEntity shareEntity = new ShareEntity(1);
                shareEntity.link = bonusInfo.bonusUrl;
                new ShareDialog(AdActivity.this)
                        .setShareEntity(shareEntity)
                        .setShareListener(AdActivity.this)
                        .show();
            } else {
                TCAgent.onEvent(AdActivity.this, "HungUp_Invite_Click", null, EventParams.create());
                showProgressLoading("");
                registerSubscription(ResponseTransformers.applyResponse(AdActivity.this, inviteService.inviteSms(phoneNumber))
                        .subscribe(this::onInviteSent));
            }
        }

        /**
         * Disabling the button stops further taps from sending another invite. The shadow switches
         * to the divider colour to match.
         */
        final void onInviteSent(Object data) {
            TCAgent.onEvent(AdActivity.this, "HungUp_Invite_Successfull", null, EventParams.create());
            normalViewHolder.mBtnShare.setText("邀请\n已发送");
            normalViewHolder.mBtnShare.setEnabled(false);
            normalViewHolder.mLayoutShadow.setShadowColor(ContextCompat.getColor(AdActivity.this, R.color.divider));
        }
    }

    class MessageViewHolder {

        @Bind(R.id.txt_message)
        TextView mTxtMessage;

        public MessageViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.layout_recharge)
        void onClick(View view) {
            // Finish is the overridden one, so the ad slides out after the recharge list is
            // launched.
            ActivityLauncher.openRechargeCardList(AdActivity.this);
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // ButterKnife.bind must come before the panel setup, which inflates mViewStubAdBottom. The
        // extras must be read before the choice, because message decides which panel is used.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        ButterKnife.bind(this);
        readIntentExtras();
        if (TextUtils.isEmpty(message)) {
            initNormalBottom();
        } else {
            initMessageBottom();
        }
    }

    private void initNormalBottom() {
        // Order matters. The holder must exist before requestHandout and postBalanceUpdate, which
        // return early when it is null. initServices must set bonusService and balance before
        // those two run.
        mViewStubAdBottom.setLayoutResource(R.layout.view_ad_bottom_normal);
        normalViewHolder = new NormalViewHolder(mViewStubAdBottom.inflate());
        initServices();
        requestHandout();
        postBalanceUpdate();
        loadAd();
    }

    private void initMessageBottom() {
        // The message panel uses no services, bonus or balance; only the message text and the ad.
        mViewStubAdBottom.setLayoutResource(R.layout.view_ad_bottom_message);
        messageViewHolder = new MessageViewHolder(mViewStubAdBottom.inflate());
        messageViewHolder.mTxtMessage.setText(message);
        loadAd();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The slide-in runs the first time the window gains focus; isAdShown blocks any replay.
        if (hasFocus && !isAdShown)
            slideInAd();
    }

    @Override
    protected void setupStatusBar() {
        StatusBarUtils.setStatusBarColor(this, false, R.color.theme_accent);
    }

    private void initServices() {
        bonusService = ApiServices.getBonusService();
        inviteService = ApiServices.getInviteService();
        // A logged-out user leaves balance at 0.
        if (UserSession.isLoggedIn())
            balance = UserSession.getAccount().balance;
    }

    private void readIntentExtras() {
        isTalking = getIntent().getBooleanExtra(ActivityLauncher.EXTRA_IS_TALKING, true);
        phoneNumber = getIntent().getStringExtra(ActivityLauncher.EXTRA_PHONE_NUMBER);
        message = getIntent().getStringExtra(ActivityLauncher.EXTRA_MESSAGE);
    }

    private void requestHandout() {
        // When logged out, nothing is requested. When talking, the activity also registers for
        // balance callbacks before the handout request.
        if (!UserSession.isLoggedIn())
            return;
        if (!isTalking) {
            updateBonusView();
        } else {
            UserSession.addListener(this);
            registerSubscription(ResponseTransformers.applyResponseWithoutData(this, bonusService.handout(phoneNumber))
                    .subscribe(this::handleHandoutResult));
        }
    }

    private void handleHandoutResult(ApiResponse response) {
        // A failed response leaves bonusInfo and the view unchanged.
        if (response.isSuccessful()) {
            bonusInfo = (BonusInfo) response.mData;
            updateBonusView();
        }
    }

    private void updateBonusView() {
        // Picks the button label. A null bonus with a valid number gives the invite label, and a
        // bonus with a URL gives the red-packet label whatever the number. A bonus without a URL
        // that is already invited changes nothing, so the container stays as inflated.
        if (normalViewHolder == null)
            return;
        if (bonusInfo == null && CallUtils.isValid(phoneNumber)) {
            showInviteShare();
            showShareContainer();
        } else if (bonusInfo != null && !TextUtils.isEmpty(bonusInfo.bonusUrl)) {
            showRedPacketShare();
            showShareContainer();
        } else if (bonusInfo != null && !bonusInfo.isInvited && CallUtils.isValid(phoneNumber)) {
            showInviteShare();
            showShareContainer();
        }
    }

    private void showShareContainer() {
        normalViewHolder.mViewDividerVertical.setVisibility(View.VISIBLE);
        normalViewHolder.mLayoutShareContainer.setVisibility(View.VISIBLE);
    }

    private void showRedPacketShare() {
        TCAgent.onEvent(this, "HungUp_RedPa_Show", null, EventParams.create());
        normalViewHolder.mBtnShare.setText("分享\n抢话费");
    }

    private void showInviteShare() {
        TCAgent.onEvent(this, "HungUp_Invite_Show", null, EventParams.create());
        normalViewHolder.mBtnShare.setText("邀请\n赚话费");
    }

    public void loadAd() {
        // Takes one ad from AdManager. For a Taobao item whose actionType is "11", it also fills
        // the product panel with the title, the price and the struck-through original price. The
        // image load runs even without an ad; an impression is tracked only when one exists.
        TCAgent.onEvent(this, "HungUp_AD_Show");
        ad = AdManager.getInstance().pollAd(3);
        if (ad instanceof TaobaoAdItem) {
            AdvertBean item = ((TaobaoAdItem) ad).getItem();
            if ("11".equals(item.actionType)) {
                mLayoutBaichuanContainer.setVisibility(View.VISIBLE);
                mTxtPrice.setText(String.format(getString(R.string.common_price), item.price));
                mTxtOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                mTxtOriginPrice.setText(String.format(getString(R.string.common_price), item.originalPrice));
                mTxtProductName.setText(item.title);
            }
        }
        loadAdImage();
        if (ad != null)
            ad.trackImpression(mImgAd);
    }

    private void loadAdImage() {
        // The Fresco controller autoplays animated images. Once the final image is set, the view's
        // aspect ratio becomes width over height: 720 by 360 gives 2.0, so the view keeps the
        // image's shape.
        mImgAd.setController(Fresco.newDraweeControllerBuilder()
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                        applyAspectRatio(id, imageInfo, animatable);
                    }

                    public void applyAspectRatio(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                        super.onFinalImageSet(id, imageInfo, animatable);
                        if (imageInfo != null)
                            mImgAd.setAspectRatio((float) imageInfo.getWidth() / imageInfo.getHeight());
                    }
                })
                .setAutoPlayAnimations(true)
                .setUri(UriUtil.parseUriOrNull(ad == null ? null : ad.getImageUrl()))
                .build());
    }

    private void slideInAd() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_in_ad);
        // The container is made visible before the slide-in starts so that the animation is drawn.
        mLayoutAdContainer.setVisibility(View.VISIBLE);
        mLayoutAdContainer.startAnimation(anim);
        isAdShown = true;
    }

    private void slideOutAd() {
        // Only when the slide-out ends is the container hidden and the superclass finish called.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_out_ad);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLayoutAdContainer.setVisibility(View.GONE);
                AdActivity.super.finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Stays visible until the slide-out ends: a hidden view never runs its animation.
        mLayoutAdContainer.startAnimation(anim);
    }

    private void postBalanceUpdate() {
        // Does nothing in the message panel. runOnUiThread runs the update at once on the UI
        // thread, or posts it there from any other thread.
        if (normalViewHolder == null)
            return;
        runOnUiThread(this::updateRemainBalance);
    }

    final void updateRemainBalance() {
        // The balance is formatted into a string resource and parsed as HTML, so any markup in
        // that resource is rendered.
        normalViewHolder.mTxtRemainBalance.setText(Html.fromHtml(getString(R.string.earn_balance_value, balance)));
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        // Every success shows a toast; only the four listed platforms also log a share event.
        ToastUtils.show("分享成功");
        switch (share_media) {
            case WEIXIN:
                TCAgent.onEvent(this, "ShareRed_Wechat_Successful", null, EventParams.create());
                break;
            case QZONE:
                TCAgent.onEvent(this, "ShareRed_QQZone_Successful", null, EventParams.create());
                break;
            case WEIXIN_CIRCLE:
                TCAgent.onEvent(this, "ShareRed_WCircle_Successful", null, EventParams.create());
                break;
            case QQ:
                TCAgent.onEvent(this, "ShareRed_QQF_Successful", null, EventParams.create());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI so the share SDK gets the results of the flows
        // it started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        ToastUtils.show("分享失败");
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        ToastUtils.show("分享取消");
    }

    @Override
    public void onBalanceChanged(BalanceInfo balanceInfo) {
        // Ignored once the activity is finishing. With a balance of 100, a callback of 100
        // schedules a retry, while a callback of 120 stores 120 and refreshes the text.
        if (isFinishing())
            return;
        if (balance == balanceInfo.balance) {
            scheduleBalanceRetry();
        } else {
            balance = balanceInfo.balance;
            postBalanceUpdate();
        }
    }

    // Balance has not changed yet: ask again a second later, at most MAX_RETRIES times.
    private void scheduleBalanceRetry() {
        // Example: the first call sets retryCount to 1 and the second to 2; after that, calls do
        // nothing for the rest of this activity.
        if (retryCount < MAX_RETRIES) {
            retryCount++;
            new Handler().postDelayed(this::addBalanceListener, 1000);
        }
    }

    final void addBalanceListener() {
        // Registers this activity again so a later balance callback can reach it.
        UserSession.addListener(this);
    }

    @Override
    public void onBalanceFailed() {
        if (isFinishing())
            return;
        // Failures use the same counter as unchanged balances.
        scheduleBalanceRetry();
    }

    // The activity really finishes once the slide-out animation ends.
    @Override
    public void finish() {
        // Each call starts a new slide-out, whether it comes from the close button or the recharge
        // link.
        slideOutAd();
    }

    @Override
    protected void onDestroy() {
        // Passes the ad view to f_2.a when it is bound. The trade SDK is then torn down on every
        // destroy, whether or not a Taobao ad was shown.
        if (mImgAd != null) {
            f_2.a(mImgAd);
        }
        AlibcTradeSDK.destory();
        super.onDestroy();
    }
}
