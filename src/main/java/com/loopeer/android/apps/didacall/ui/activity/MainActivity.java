/*
 * Builds the four tab pages and keeps the contacts list current from the bus event posted by the
 * contact-loading service. It then starts that service and the version check. Tab buttons map by
 * position to the four pages. On each resume it checks for a failed direct call recorded on the
 * app and offers, once, to retry it as a callback.
 */
package com.loopeer.android.apps.didacall.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.OnClick;

import com.laputapp.rx.RxBus;
import com.loopeer.android.apps.didacall.ActivityLauncher;
import com.loopeer.android.apps.didacall.DidacallApp;
import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.ad.AdManager;
import com.loopeer.android.apps.didacall.event.ContactsLoadedEvent;
import com.loopeer.android.apps.didacall.event.DirectCallFailedEvent;
import com.loopeer.android.apps.didacall.model.Contact;
import com.loopeer.android.apps.didacall.ui.activity.base.DidacallBaseActivity;
import com.loopeer.android.apps.didacall.ui.adapter.ContactAdapter;
import com.loopeer.android.apps.didacall.ui.adapter.MainPagerAdapter;
import com.loopeer.android.apps.didacall.ui.fragment.CallLogFragment;
import com.loopeer.android.apps.didacall.utils.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Four tabs: the call log with the dial pad, the contacts, the discover pager and the entries of
 * the account screens.
 */
public class MainActivity extends DidacallBaseActivity {
    @Bind(R.id.container_call_log)
    View mContainerCallLog;
    @Bind(R.id.list_contacts)
    ListView mListContacts;
    @Bind(R.id.view_pager)
    ViewPager mViewPager;
    @Bind(R.id.layout_mine)
    View mLayoutMine;
    @Bind({R.id.btn_tab_dial, R.id.btn_tab_contacts, R.id.btn_tab_discover, R.id.btn_tab_mine})
    List<View> mTabButtons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AdManager.getInstance().setActivity(this);
        // After recreation the fragment manager restores the call log fragment, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container_call_log, new CallLogFragment()).commit();
        }
        // The list starts empty and is replaced when the contacts arrive.
        showContacts(new ArrayList<>());
        mViewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        // The service posts from its worker thread, so delivery moves to the main thread before
        // the list is touched. Subscribing before the service starts keeps the listener in place
        // for its event.
        registerSubscription(RxBus.getInstance().toObservable(ContactsLoadedEvent.class)
                .observeOn(Schedulers.mainThread())
                .subscribe(event -> showContacts(new ArrayList<>(event.contacts))));
        ActivityLauncher.startLoadContacts(this);
        ActivityLauncher.startVersionCheck(this);
        // Opens on the dial tab.
        onTabClick(mTabButtons.get(0));
    }

    private void showContacts(List<Contact> contacts) {
        // Each update builds a new adapter rather than changing the old one's data.
        mListContacts.setAdapter(new ContactAdapter(this, R.layout.list_item_contact, contacts, new HashMap<>()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        DirectCallFailedEvent event = DidacallApp.getInstance().getDirectCallFailedEvent();
        if (event != null) {
            // The event is cleared before the dialog shows, so it is offered only once, even if
            // the user leaves without answering.
            DidacallApp.getInstance().clearDirectCallFailedEvent();
            new AlertDialog.Builder(this, R.style.Theme_Didacall_AlertDialog)
                    .setMessage("直拨未能接通，是否改用回拨模式拨打 " + event.phone + "？")
                    .setPositiveButton("回拨", (dialog, which) ->
                            ActivityLauncher.openReturnWaitCall(this, event.phone, event.name))
                    .setNegativeButton("取消", null)
                    .show();
        }
    }

    @OnClick({R.id.btn_tab_dial, R.id.btn_tab_contacts, R.id.btn_tab_discover, R.id.btn_tab_mine})
    void onTabClick(View tab) {
        // The button list and the page list share one order, so index i of one matches index i of
        // the other; e.g. the contacts button gives 1, which shows only the contacts list.
        int index = mTabButtons.indexOf(tab);
        View[] pages = {mContainerCallLog, mListContacts, mViewPager, mLayoutMine};
        for (int i = 0; i < pages.length; i++) {
            pages[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
            // The current tab's button is disabled so it cannot be selected again.
            mTabButtons.get(i).setEnabled(i != index);
        }
    }

    @OnClick({R.id.item_settings, R.id.item_recharge, R.id.item_recharge_history, R.id.item_call_history,
            R.id.item_check_in, R.id.item_earn_balance, R.id.item_invite_log, R.id.item_feedback,
            R.id.item_lottery, R.id.item_online_service, R.id.item_app_settings})
    void onEntryClick(View v) {
        // Each entry id opens one screen; an id not listed here falls through with no effect.
        switch (v.getId()) {
            case R.id.item_settings: ActivityLauncher.openSettings(this); break;
            case R.id.item_recharge: ActivityLauncher.openRechargeCardList(this); break;
            case R.id.item_recharge_history: ActivityLauncher.openRechargeHistory(this); break;
            case R.id.item_call_history: ActivityLauncher.openCallHistory(this); break;
            case R.id.item_check_in: ActivityLauncher.openCheckIn(this); break;
            case R.id.item_earn_balance: ActivityLauncher.openEarnBalance(this); break;
            case R.id.item_invite_log: ActivityLauncher.openInviteLog(this); break;
            case R.id.item_feedback: ActivityLauncher.openFeedback(this); break;
            case R.id.item_lottery: ActivityLauncher.openLuckPan(this); break;
            case R.id.item_online_service: ActivityLauncher.openOnlineService(this); break;
            case R.id.item_app_settings: ActivityLauncher.openAppSettings(this); break;
        }
    }
}
