/*
 * Exercises the settings screen, the FAQ list, the about page, feedback, the legal text and the
 * upgrade dialog, each built directly with Robolectric against a per-test server. Login state
 * comes from rule.signIn, and many checks read the next intent an activity started. Clicks go
 * through StartTest.click so that looper work, such as dialog button handling, runs before the
 * assertions.
 */
package com.loopeer.android.apps.didacall.start;

import static com.loopeer.android.apps.didacall.start.StartTest.click;
import static com.loopeer.android.apps.didacall.testing.ServerRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopeer.android.apps.didacall.ActivityLauncher;
import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.testing.ServerRule;
import com.loopeer.android.apps.didacall.ui.activity.AboutActivity;
import com.loopeer.android.apps.didacall.ui.activity.DialSettingActivity;
import com.loopeer.android.apps.didacall.ui.activity.FeedbackActivity;
import com.loopeer.android.apps.didacall.ui.activity.LawDescActivity;
import com.loopeer.android.apps.didacall.ui.activity.QuestionActivity;
import com.loopeer.android.apps.didacall.ui.activity.SettingActivity;
import com.loopeer.android.apps.didacall.ui.activity.UpgradeActivity;
import com.loopeer.android.apps.didacall.utils.UserSession;
import com.meiqia.meiqiasdk.activity.MQChatActivity;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.download.DownloadTask;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Settings, questions, about, feedback, legal text and the upgrade dialog. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule public ServerRule rule = new ServerRule();

    /**
     * Pops the next started activity from the given activity and returns its class name. This
     * throws if nothing was started, so every call must follow a click that starts exactly one
     * screen.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Logged out, the logout and dial-setting rows are hidden. Their visibility is decided when
     * the screen is built, so a new SettingActivity is created after signIn.
     */
    @Test public void settingEntriesFollowLoginAndLogoutEndsSession() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, settings.findViewById(R.id.layout_exit_login_container).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.layout_dial_setting_container).getVisibility());
        click(settings.findViewById(R.id.item_question));
        assertEquals(QuestionActivity.class.getName(), started(settings));

        rule.signIn("13800138000");
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.layout_exit_login_container).getVisibility());
        click(settings.findViewById(R.id.item_dial_setting));
        assertEquals(DialSettingActivity.class.getName(), started(settings));
        click(settings.findViewById(R.id.item_exit_login));
        // Confirming the logout dialog must end the session and finish the screen.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(UserSession.isLoggedIn());
        assertTrue(settings.isFinishing());
    }

    @Test public void tappingQuestionShowsItsAnswer() {
        QuestionActivity questions = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        RecyclerView list = questions.findViewById(R.id.view_recycler);
        // Only laid-out rows exist as children, so the list is measured and laid out before
        // getChildAt is used.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        String[] answers = questions.getResources().getStringArray(R.array.question_content);
        assertEquals(answers.length, list.getAdapter().getItemCount());
        TextView answer = list.getChildAt(1).findViewById(R.id.text_question_content);
        assertEquals(View.GONE, answer.getVisibility());
        click(list.getChildAt(1));
        // The click changes the row's state, but the answer only becomes visible after another
        // layout pass rebinds it, and the child is looked up again because it may be a different
        // view.
        list.layout(0, 0, 480, 2000);
        answer = list.getChildAt(1).findViewById(R.id.text_question_content);
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals(answers[1], answer.getText().toString());
    }

    @Test public void aboutMarketLawTextAppSettingsAndOnlineService() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("版本 3.0", ((TextView) about.findViewById(R.id.text_version)).getText().toString());
        // With checkActivities(true), Robolectric throws ActivityNotFoundException for intents no
        // activity resolves, so the app-market click ends in the toast. The check is switched off
        // again before the later starts.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(about.findViewById(R.id.item_app_market));
        assertEquals("手机未安装应用市场", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        click(about.findViewById(R.id.item_law_desc));
        assertEquals(LawDescActivity.class.getName(), started(about));
        LawDescActivity law = Robolectric.buildActivity(LawDescActivity.class).setup().get();
        // The legal text is the first child of the scroll container, which is itself the first
        // child of the content view.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) law.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(law.getString(R.string.law_desc), ((TextView) scroll.getChildAt(0)).getText().toString());

        ActivityLauncher.openAppSettings(about);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(about).getNextStartedActivity().getAction());
        rule.signIn("13800138000");
        // The online service is opened after signIn, and the chat intent's "head_params" map must
        // carry the signed-in phone under "tel".
        ActivityLauncher.openOnlineService(about);
        Intent chat = shadowOf(about).getNextStartedActivity();
        assertEquals(MQChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("13800138000", ((Map<?, ?>) chat.getSerializableExtra("head_params")).get("tel"));
    }

    /**
     * An empty submit only shows a toast. The typed text must then reach the server's feedbacks
     * list, and the screen finishes afterwards, so both checks wait.
     */
    @Test public void feedbackRefusesEmptyAndStoresText() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        click(feedback.findViewById(R.id.btn_submit));
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.edit_feedback)).setText("回拨很好用");
        click(feedback.findViewById(R.id.btn_submit));
        assertTrue(waitUntil(() -> rule.server().feedbacks.contains("回拨很好用")));
        assertTrue(waitUntil(feedback::isFinishing));
    }

    @Test public void upgradeButtonFollowsDownloadAndForcedUpgradeOffersExit() {
        // setUpgrade starts UpgradeActivity from the application context, and the dialog first
        // offers "开始下载" and "取消".
        Beta.setUpgrade(RuntimeEnvironment.getApplication(), "新版本", "修复已知问题", 1);
        assertEquals(UpgradeActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("开始下载", positive.getText().toString());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Pressing the positive button changes its label to "暂停" but leaves both the dialog and
        // the activity open.
        click(positive);
        assertEquals("暂停", positive.getText().toString());
        assertTrue(dialog.isShowing());
        assertFalse(upgrade.isFinishing());

        // The second upgrade, with 2 as the last argument, is started twice, so the new dialog
        // offers "继续下载". Its negative button must set the download task to DELETED and finish the
        // screen.
        Beta.setUpgrade(RuntimeEnvironment.getApplication(), "新版本", "必须升级", 2);
        Beta.startDownload();
        Beta.startDownload();
        UpgradeActivity forced = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("继续下载", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(DownloadTask.DELETED, Beta.getStrategyTask().getStatus());
        assertTrue(forced.isFinishing());
    }
}
