/*
 * Static helpers that start this app's screens, background services and a few system screens, each
 * building an Intent from the caller's Context and attaching extras under the EXTRA_ keys declared
 * here, which the receiving components read back. Several entry points first pass through
 * ensureLoggedIn, which sends the user to login and blocks the launch when no session exists. Some
 * launches add window animations or shared-element transitions, which need the Context to be an
 * Activity, while helpers meant to run from a non-Activity Context add FLAG_ACTIVITY_NEW_TASK.
 */
package com.loopeer.android.apps.didacall;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.loopeer.android.apps.didacall.ad.AdActivity;
import com.loopeer.android.apps.didacall.ad.SimpleAdActivity;
import com.loopeer.android.apps.didacall.ad.item.AdItem;
import com.loopeer.android.apps.didacall.utils.EventParams;
import com.loopeer.android.apps.didacall.utils.LoginRedirector;
import com.loopeer.android.apps.didacall.utils.ToastUtils;
import com.loopeer.android.apps.didacall.utils.UserSession;
import com.loopeer.android.apps.didacall.model.ContactInfo;
import com.loopeer.android.apps.didacall.model.Event;
import com.loopeer.android.apps.didacall.model.News;
import com.loopeer.android.apps.didacall.model.RechargeCard;
import com.loopeer.android.apps.didacall.model.call.CallModes;
import com.loopeer.android.apps.didacall.service.ApkDownloadService;
import com.loopeer.android.apps.didacall.service.CheckVersionService;
import com.loopeer.android.apps.didacall.service.LoadContactService;
import com.loopeer.android.apps.didacall.ui.activity.AboutActivity;
import com.loopeer.android.apps.didacall.ui.activity.CallHistoryActivity;
import com.loopeer.android.apps.didacall.ui.activity.CallLogDetailActivity;
import com.loopeer.android.apps.didacall.ui.activity.CheckInActivity;
import com.loopeer.android.apps.didacall.ui.activity.ContactDetailActivity;
import com.loopeer.android.apps.didacall.ui.activity.DialSettingActivity;
import com.loopeer.android.apps.didacall.ui.activity.DirectWaitCallActivity;
import com.loopeer.android.apps.didacall.ui.activity.EarnBalanceActivity;
import com.loopeer.android.apps.didacall.ui.activity.EventDetailActivity;
import com.loopeer.android.apps.didacall.ui.activity.FeedbackActivity;
import com.loopeer.android.apps.didacall.ui.activity.GuideActivity;
import com.loopeer.android.apps.didacall.ui.activity.InnerWebActivity;
import com.loopeer.android.apps.didacall.ui.activity.InviteLogActivity;
import com.loopeer.android.apps.didacall.ui.activity.LawDescActivity;
import com.loopeer.android.apps.didacall.ui.activity.LoginActivity;
import com.loopeer.android.apps.didacall.ui.activity.LuckPanActivity;
import com.loopeer.android.apps.didacall.ui.activity.MainActivity;
import com.loopeer.android.apps.didacall.ui.activity.NewsDetailActivity;
import com.loopeer.android.apps.didacall.ui.activity.PayActivity;
import com.loopeer.android.apps.didacall.ui.activity.QuestionActivity;
import com.loopeer.android.apps.didacall.ui.activity.RechargeCardListActivity;
import com.loopeer.android.apps.didacall.ui.activity.RechargeHistoryActivity;
import com.loopeer.android.apps.didacall.ui.activity.ReturnWaitCallActivity;
import com.loopeer.android.apps.didacall.ui.activity.SettingActivity;
import com.meiqia.meiqiasdk.activity.MQPhotoPreviewActivity;
import com.meiqia.meiqiasdk.f.h;
import com.meiqia.meiqiasdk.f.l;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;

public class ActivityLauncher {
    /**
     * Extra keys shared with the launched activities and services; a receiver must read a key with
     * the type it was written with, for example EXTRA_ID carries a String from openNewsDetail and
     * openEventDetail but a long from openContactDetail.
     */
    public static final String EXTRA_CONTACT = "extra_contact";
    public static final String EXTRA_PHONE_NUMBER = "extra_phone_number";
    public static final String EXTRA_PHONE_NAME = "extra_phone_name";
    public static final String EXTRA_RECHARGE_CARD = "extra_recharge_card";
    public static final String EXTRA_VERSION = "extra_version";
    public static final String EXTRA_APK_URL = "extra_apk_url";
    public static final String EXTRA_ID = "extra_id";
    public static final String EXTRA_IS_TALKING = "extra_is_talking";
    public static final String EXTRA_AMOUNT = "extra_amount";
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_EVENT = "extra_event";
    public static final String EXTRA_NEWS = "extra_news";
    public static final String EXTRA_REWARD_TITLE = "extra_reward_title";
    public static final String EXTRA_REWARD_DESC = "extra_reward_desc";
    public static final String EXTRA_MESSAGE = "extra_message";
    public static final String EXTRA_AD_TYPE = "extra_ad_type";

    /**
     * overridePendingTransition exists only on Activity, so an application or service Context gets
     * no animation and no error; it is called right after startActivity so it applies to that
     * launch.
     */
    public static void applyBottomTransition(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
        }
    }

    /**
     * A null or empty url starts nothing; otherwise the download service receives the url under
     * EXTRA_APK_URL.
     */
    public static void startApkDownload(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(context, ApkDownloadService.class);
            intent.putExtra(EXTRA_APK_URL, url);
            context.startService(intent);
        }
    }

    public static void openCallLogDetail(Context context, ContactInfo contactInfo) {
        Intent intent = new Intent();
        intent.setClass(context, CallLogDetailActivity.class);
        intent.putExtra(EXTRA_CONTACT, contactInfo);
        context.startActivity(intent);
    }

    public static void startLoadContacts(Context context) {
        context.startService(new Intent(context, LoadContactService.class));
    }

    public static void startVersionCheck(Context context) {
        context.startService(new Intent(context, CheckVersionService.class));
    }

    /**
     * type is one of the AdItem.AdMarker int values and travels as an int extra next to the title
     * and description.
     */
    public static void openSimpleAd(
            Context context, String title, String desc, @AdItem.AdMarker int type) {
        Intent intent = new Intent(context, SimpleAdActivity.class);
        intent.putExtra(EXTRA_REWARD_TITLE, title);
        intent.putExtra(EXTRA_REWARD_DESC, desc);
        intent.putExtra(EXTRA_AD_TYPE, type);
        context.startActivity(intent);
    }

    public static void openMain(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    public static void openCheckIn(Context context) {
        // When ensureLoggedIn returns false it has already redirected to login, so nothing else
        // happens here.
        if (ensureLoggedIn(context)) context.startActivity(new Intent(context, CheckInActivity.class));
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity Context; the bottom slide
     * animation is added afterwards only if the Context is an Activity.
     */
    public static void openLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        applyBottomTransition(context);
    }

    public static void openUrlInBrowser(Context context, String url) {
        // Null or empty urls are ignored; any installed app that handles ACTION_VIEW for the
        // parsed Uri may open it.
        if (!TextUtils.isEmpty(url)) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    public static void openPhotoPreview(Context context, String photoUrl) {
        context.startActivity(MQPhotoPreviewActivity.a(context, null, photoUrl));
    }

    public static void openInnerWeb(Context context, String url) {
        Intent intent = new Intent(context, InnerWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    /**
     * Both the id and the News object are sent, and a side slide animation is applied after the
     * start, so context has to be an Activity here because of the cast.
     */
    public static void openNewsDetail(Context context, String newsId, News news) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra(EXTRA_ID, newsId);
        intent.putExtra(EXTRA_NEWS, news);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * Same extras pattern as openNewsDetail, but with no custom animation.
     */
    public static void openEventDetail(Context context, String id, Event event) {
        Intent intent = new Intent(context, EventDetailActivity.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_EVENT, event);
        context.startActivity(intent);
    }

    /**
     * Starts from the application context, so it needs FLAG_ACTIVITY_NEW_TASK and can run when no
     * Activity is in front. The message travels under EXTRA_MESSAGE.
     */
    public static void openAdCall(boolean isTalking, String phoneNumber, String message) {
        Intent intent = new Intent(DidacallApp.getAppContext(), AdActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_IS_TALKING, isTalking);
        intent.putExtra(EXTRA_PHONE_NUMBER, phoneNumber);
        intent.putExtra(EXTRA_MESSAGE, message);
        DidacallApp.getAppContext().startActivity(intent);
    }

    /**
     * The mode only decides which waiting screen opens; both receive the same number and name
     * extras.
     */
    public static void openCallScreen(
            Context context, String phoneNumber, String phoneName, @CallModes.CallMode int mode) {
        // DIRECT dials directly, any other mode waits for a call back
        if (mode == CallModes.DIRECT) {
            openDirectWaitCall(context, phoneNumber, phoneName);
        } else {
            openReturnWaitCall(context, phoneNumber, phoneName);
        }
    }

    /**
     * On Lollipop and above with an Activity Context the start carries a scene-transition bundle
     * so shared elements can animate; older versions lack
     * ActivityOptions.makeSceneTransitionAnimation and a non-Activity has no window, so both take
     * the plain start.
     */
    public static void openDirectWaitCall(Context context, String phoneNumber, String phoneName) {
        Intent intent = new Intent(context, DirectWaitCallActivity.class);
        intent.putExtra(EXTRA_PHONE_NUMBER, phoneNumber);
        intent.putExtra(EXTRA_PHONE_NAME, phoneName);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || !(context instanceof Activity)) {
            context.startActivity(intent);
        } else {
            context.startActivity(intent,
                    ActivityOptions.makeSceneTransitionAnimation((Activity) context).toBundle());
        }
    }

    /**
     * Same launch rules as openDirectWaitCall, targeting ReturnWaitCallActivity instead.
     */
    public static void openReturnWaitCall(Context context, String phoneNumber, String phoneName) {
        Intent intent = new Intent(context, ReturnWaitCallActivity.class);
        intent.putExtra(EXTRA_PHONE_NUMBER, phoneNumber);
        intent.putExtra(EXTRA_PHONE_NAME, phoneName);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || !(context instanceof Activity)) {
            context.startActivity(intent);
        } else {
            context.startActivity(intent,
                    ActivityOptions.makeSceneTransitionAnimation((Activity) context).toBundle());
        }
    }

    public static void openAbout(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    public static void openGuide(Context context) {
        context.startActivity(new Intent(context, GuideActivity.class));
    }

    public static void openDialSetting(Context context) {
        context.startActivity(new Intent(context, DialSettingActivity.class));
    }

    public static void openQuestions(Context context) {
        context.startActivity(new Intent(context, QuestionActivity.class));
    }

    public static void openRechargeHistory(Context context) {
        if (ensureLoggedIn(context)) context.startActivity(new Intent(context, RechargeHistoryActivity.class));
    }

    public static void openCallHistory(Context context) {
        if (ensureLoggedIn(context)) context.startActivity(new Intent(context, CallHistoryActivity.class));
    }

    /**
     * Records a click event, then assigns the app's colour and drawable resource ids, an enum
     * value and two false flags to static fields; these assignments run before the intent is built
     * on the last line.
     */
    public static void openOnlineService(Context context) {
        TCAgent.onEvent(context, "Mine_OnlineService_Click", null, EventParams.getParams());
        h.a_2.b = R.color.theme_accent;
        h.a_2.h_3 = R.drawable.ic_navigation;
        h.a_2.c = R.color.text_color_white;
        h.a_2.a = h.a_2.a_3.LEFT;
        h.a_2.e = R.color.theme_accent;
        h.a_2.g = R.color.text_color_white;
        h.a_2.f = R.color.text_color_primary;
        h.e = false;
        h.b = false;
        HashMap<String, String> headParams = new HashMap<>();

        // The phone number is added to headParams only for a logged-in user; otherwise an empty
        // map is passed.
        if (UserSession.isLoggedIn()) {
            headParams.put("tel", UserSession.getAccount().phone);
        }
        context.startActivity(new l(context).a(headParams).a());
    }

    public static void openSettings(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    public static void openEarnBalance(Context context) {
        if (ensureLoggedIn(context)) context.startActivity(new Intent(context, EarnBalanceActivity.class));
    }

    public static void openInviteLog(Context context) {
        context.startActivity(new Intent(context, InviteLogActivity.class));
    }

    public static void openFeedback(Context context) {
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }

    public static void openLawDesc(Context context) {
        context.startActivity(new Intent(context, LawDescActivity.class));
    }

    public static void openContactDetail(Context context, long id) {
        Intent intent = new Intent(context, ContactDetailActivity.class);
        intent.putExtra(EXTRA_ID, id);
        context.startActivity(intent);
    }

    public static void openRechargeCardList(Context context) {
        // The analytics event is sent before the list opens, so it is recorded even if the start
        // itself fails.
        TCAgent.onEvent(context, "Recharge_Click");
        context.startActivity(new Intent(context, RechargeCardListActivity.class));
    }

    public static void openPay(Context context, RechargeCard card) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra(EXTRA_RECHARGE_CARD, card);
        context.startActivity(intent);
    }

    /**
     * Returns true when a session exists; otherwise it hands the Context to LoginRedirector and
     * returns false, and every guarded launcher in this class starts its screen only on true.
     */
    public static boolean ensureLoggedIn(Context context) {
        if (!UserSession.isLoggedIn()) {
            LoginRedirector.redirect(context);
            return false;
        }
        return true;
    }

    public static void openAppMarket(Context context) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show("手机未安装应用市场");
        }
    }

    /**
     * Opens the system app-details settings page for this package; NEW_TASK allows a non-Activity
     * Context.
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openLuckPan(Context context) {
        if (ensureLoggedIn(context)) {
            context.startActivity(new Intent(context, LuckPanActivity.class));
        }
    }

    /**
     * The action is built by appending type, so type 3 gives an action ending in ".advert.type.3";
     * resolveActivity checks for a matching activity first, and when none exists nothing starts
     * and false is returned.
     */
    public static boolean openAdvertType(Context context, int type) {
        Intent intent = new Intent();
        boolean isSuccess;
        intent.setAction("com.loopeer.didacall.intent.action.discover.advert.type." + type);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
            isSuccess = true;
        } else {
            isSuccess = false;
        }
        return isSuccess;
    }
}
