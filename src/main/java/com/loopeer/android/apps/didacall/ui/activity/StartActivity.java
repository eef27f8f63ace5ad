/*
 * Launch screen that runs a startup sequence. It requests init data from the system service and
 * stores it, resets the HTTP client when the API version has changed, initializes the VoIP
 * managers and adds a service-number contact if none exists, then starts the ad flow. The ad flow
 * loads one ad and schedules a 2-second timeout. If no ad image has been shown by then the app
 * moves on; otherwise a skip button appears and the app moves on 3 seconds later. enterMain opens
 * the guide on first run or the main screen otherwise, and waits until onResume if the activity is
 * paused.
 */
package com.loopeer.android.apps.didacall.ui.activity;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.laputapp.http.ApiResponse;
import com.loopeer.android.apps.didacall.ActivityLauncher;
import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.call.DelegatingCallSession;
import com.loopeer.android.apps.didacall.ad.AdManager;
import com.loopeer.android.apps.didacall.ad.item.BaseAdItem;
import com.loopeer.android.apps.didacall.api.ApiServices;
import com.loopeer.android.apps.didacall.api.ResponseTransformers;
import com.loopeer.android.apps.didacall.api.RetrofitManager;
import com.loopeer.android.apps.didacall.utils.LocalStore;
import com.loopeer.android.apps.didacall.utils.StatusBarUtils;
import com.loopeer.android.apps.didacall.model.InitInfo;
import com.loopeer.android.apps.didacall.ui.activity.base.DidacallBaseActivity;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

public class StartActivity extends DidacallBaseActivity {
    /**
     * Message code that tells the handler to reveal the skip layout and start the final 3-second
     * countdown.
     */
    private static final int WHAT_SHOW_JUMP = 0;

    @Bind(R.id.img_ad)
    SimpleDraweeView mImgAd;

    @Bind(R.id.layout_jump)
    FrameLayout mLayoutJump;

    /**
     * Set once init finishes by any path: success, empty data, failed response or request error.
     */
    private boolean initialized;

    /**
     * The loaded ad. It stays null if loading fails, and showAd then does nothing.
     */
    BaseAdItem adData;
    /**
     * True only after Fresco reports the final ad image was set while the activity was not
     * finishing. At timeout it decides between leaving at once and showing the skip button.
     */
    boolean adShown;

    private Handler handler;
    private Runnable timeoutTask;
    /**
     * True between onPause and onResume, so enterMain does not start navigation while the activity
     * is in the background.
     */
    private boolean paused;
    /**
     * Records that navigation was requested; onResume calls enterMain again when it is set.
     */
    private boolean jumpPending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The start theme must be set before super.onCreate and setContentView so the window is
        // created with it.
        setTheme(R.style.Theme_Didacall_NoTitleBar_WindowNotTranslucent_NoAnim_Start);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        requestInit();
    }

    private void requestInit() {
        registerSubscription(ResponseTransformers.applyResponseWithoutData(this,
                ApiServices.getSystemService().initialize()).subscribe(this::handleInitResult));
    }

    private void handleInitResult(ApiResponse response) {
        if (response.isSuccessful()) {
            // mData is cast unchecked to InitInfo. A null payload skips all setup and goes
            // straight to the ad flow.
            InitInfo initInfo = (InitInfo) response.mData;
            if (initInfo == null) {
                markInitDone();
            } else {
                // Must run before putObject, because it compares the new info with the stored copy
                // that putObject then overwrites.
                resetClientOnVersionChange(initInfo);
                LocalStore.putObject("key_init_info", initInfo);
                // Init info is stored before the VoIP managers are initialized.
                DelegatingCallSession.initVoipManagers();
                addContact(initInfo.customData.servicePhone);
                markInitDone();
            }
        } else {
            markInitDone();
        }
    }

    @Override
    public void onRequestError() {
        super.onRequestError();
        // A request error still moves startup on to the ad flow, so the splash does not hang
        // waiting for init.
        markInitDone();
    }

    private void markInitDone() {
        initialized = true;
        startAdFlow();
    }

    private void resetClientOnVersionChange(InitInfo initInfo) {
        InitInfo stored = LocalStore.getObject("key_init_info", InitInfo.class);
        // No stored info also triggers a reset. For example, stored apiVersion 1 and new
        // apiVersion 2 reset the Retrofit client, while equal versions keep it.
        if (stored == null || stored.customData.apiVersion != initInfo.customData.apiVersion) {
            RetrofitManager.getInstance().reset();
        }
    }

    /**
     * Adds a contact with the fixed display name and the given number unless a phone entry with
     * exactly that number already exists. The three inserts are applied as one batch. The two data
     * rows use back-reference 0 to point at the raw contact created by the first operation.
     */
    private void addContact(String tel) {
        ContentResolver resolver = getContentResolver();
        Cursor cursor = resolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.NUMBER + "=?",
                new String[]{tel}, null);
        // A null cursor skips the insert entirely.
        if (cursor != null) {
            if (!cursor.moveToFirst()) {
                ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                ContentProviderOperation.Builder builder = ContentProviderOperation
                        .newInsert(ContactsContract.RawContacts.CONTENT_URI)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null);
                operations.add(builder.build());

                // 往data表里写入姓名数据
                builder = ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0) // 与RawContacts表建立关系
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, "滴答专线");
                operations.add(builder.build());

                // 往data表入电话数据
                builder = ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, tel)
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                operations.add(builder.build());

                try {
                    resolver.applyBatch(ContactsContract.AUTHORITY, operations);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The cursor is closed on both branches: here after the insert attempt, and in
                    // the else branch when a matching contact was found.
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                }
            } else {
                cursor.close();
            }
        }
    }

    private void startAdFlow() {
        // Guard so the ad flow starts only after markInitDone has set the flag.
        if (initialized) {
            loadAd();
            scheduleTimeout();
        }
    }

    private void scheduleTimeout() {
        // handler stays null until the ad flow starts, which is why onDestroy checks it before
        // removing callbacks and messages.
        handler = new Handler() {
            @Override public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == WHAT_SHOW_JUMP) {
                    mLayoutJump.setVisibility(View.VISIBLE);
                    // This 3-second runnable is anonymous, so removeCallbacks(timeoutTask) in
                    // onDestroy does not cover it; enterMain's paused check still applies when it
                    // runs.
                    handler.postDelayed(new Runnable() {
                        @Override public void run() {
                            enterMain();
                        }
                    }, 3000);
                }
            }

            void enterMain() {
                StartActivity.this.enterMain();
            }
        };
        timeoutTask = new Runnable() {
            @Override public void run() {
                onAdTimeout();
            }
        };
        // Timeline: at 2 s onAdTimeout runs. With no ad shown the app leaves then; otherwise the
        // skip button appears and the app leaves at about 5 s, unless the user taps skip first.
        handler.postDelayed(timeoutTask, 2000);
    }

    /**
     * adShown is read once, when the 2-second timeout fires.
     */
    final void onAdTimeout() {
        if (!adShown) {
            enterMain();
        } else {
            handler.sendEmptyMessage(WHAT_SHOW_JUMP);
        }
    }

    private void loadAd() {
        initAdSdk();
        AdManager.loadAd(this, 4, new AdManager.AdLoadCallback() {
            @Override
            public void onAdLoaded(BaseAdItem item) {
                adData = item;
                showAd();
            }

            // A failed load leaves adData null and adShown false, so the timeout moves on at 2 s.
            @Override
            public void onAdFailed() {
            }
        });
    }

    private void showAd() {
        if (adData == null)
            return;
        // A zero ratio is skipped, leaving the view's existing aspect ratio in place.
        if (adData.getAspectRatio() != 0) {
            mImgAd.setAspectRatio((float) adData.getAspectRatio());
        }
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                        super.onFinalImageSet(id, imageInfo, anim);
                        // A null ImageInfo or a finishing activity leaves adShown false and
                        // registers no impression or click handler.
                        if (imageInfo == null || isFinishing()) {
                            return;
                        }
                        adShown = true;

                        adData.trackImpression(mImgAd);
                        mImgAd.setOnClickListener(new View.OnClickListener() {
                                                      @Override
                                                      public void onClick(View v) {
                                                          if (adData != null) {
                                                              ActivityLauncher.openUrlInBrowser(StartActivity.this, adData.getLandingUrl());

                                                              adData.trackClick(mImgAd);
                                                              TCAgent.onEvent(StartActivity.this, "StartPage_Adv_Click");
                                                          }
                                                      }
                                                  }
                        );
                    }
                })
                .setOldController(mImgAd.getController())
                .setUri(UriUtil.parseUriOrNull(adData.getImageUrl()))
                .build();
        mImgAd.setController(controller);
        // The show event is logged when the controller is set, before the image has loaded; the
        // impression is tracked separately in onFinalImageSet.
        TCAgent.onEvent(this, "StartPage_Adv_Show");
    }

    @Override
    protected void setupStatusBar() {
        StatusBarUtils.setStatusBarColor(this, false, R.color.theme_accent);
    }

    /**
     * Reached from the timeout, the countdown, the skip button and onResume. Each call sets
     * jumpPending first; if the activity is paused nothing else happens and onResume calls it
     * again. The first-run flag defaults to true, so the guide opens when no value is stored.
     */
    synchronized final void enterMain() {
        jumpPending = true;
        if (!paused) {
            if (LocalStore.getBoolean(this, "key_is_first_run", true)) {
                ActivityLauncher.openGuide(this);
            } else {
                ActivityLauncher.openMain(this);
            }
            finish();
        }
    }

    private void initAdSdk() {
        com.inmobi.a.a_2.a(this, getString(R.string.inmobi_account_id));
    }

    @OnClick(R.id.btn_jump)
    public void onClick() {
        // Skipping goes through the same enterMain path, so it is also held back while the
        // activity is paused.
        enterMain();
        TCAgent.onEvent(this, "StartPage_JumpOver_Click");
    }

    @Override
    protected void onDestroy() {
        if (mImgAd != null) {
            com.inmobi.ads.f_2.a(mImgAd);
        }
        // handler is null if the activity is destroyed before init finishes, and then there is
        // nothing to cancel.
        if (handler != null) {
            handler.removeCallbacks(timeoutTask);
            handler.removeMessages(WHAT_SHOW_JUMP);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // Runs a navigation that was requested while the activity was paused, for example a
        // timeout that fired while another app was in front.
        if (jumpPending) {
            enterMain();
        }
    }
}
