/*
 * Loads the check-in history into a list and lets the user check in. A successful check-in credits
 * the minutes to the cached account, announces the change and reloads the list. The adapter is
 * built when the activity is constructed, before onCreate attaches it.
 */
package com.loopeer.android.apps.didacall.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.laputapp.ui.adapter.BaseRecyclerAdapter;
import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.api.ApiServices;
import com.loopeer.android.apps.didacall.api.ResponseTransformers;
import com.loopeer.android.apps.didacall.model.CheckIn;
import com.loopeer.android.apps.didacall.ui.activity.base.DidacallBaseActivity;
import com.loopeer.android.apps.didacall.utils.DateUtils;
import com.loopeer.android.apps.didacall.utils.ToastUtils;
import com.loopeer.android.apps.didacall.utils.UserSession;

import java.util.List;

/**
 * Today's check-in (the server allows one a day) and the past check-in days.
 */
public class CheckInActivity extends DidacallBaseActivity {

    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Each row shows the day, the day count and the minutes gained, filling the three columns of
     * the shared record row layout.
     */
    private final BaseRecyclerAdapter<CheckIn> adapter = new BaseRecyclerAdapter<CheckIn>(this) {
        @Override public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int type) {
            return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.list_item_record, parent, false)) {
            };
        }

        @Override public void bindItem(CheckIn checkIn, int position, RecyclerView.ViewHolder holder) {
            ((TextView) holder.itemView.findViewById(R.id.text_record_list1)).setText(DateUtils.formatDay(checkIn.createdAt));
            ((TextView) holder.itemView.findViewById(R.id.text_record_list2)).setText(getString(R.string.check_in_days, checkIn.days));
            ((TextView) holder.itemView.findViewById(R.id.text_record_list3)).setText(getString(R.string.common_add, checkIn.minutes));
        }
    };

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
        loadList();
    }

    @Override protected int getContentLayoutId() {
        return R.layout.activity_check_in;
    }

    private void loadList() {
        // The result goes to CheckInListAction, which is given this activity.
        registerSubscription(ResponseTransformers.applyResponse(this, ApiServices.getCheckInService().list())
                .subscribe(CheckInListAction.create(this)));
    }

    /**
     * Package-visible rather than private, so other code in this package can deliver the loaded
     * list.
     */
    void onCheckInListLoaded(List<CheckIn> items) {
        adapter.updateData(items);
    }

    @OnClick(R.id.btn_check_in)
    void onCheckInClick() {
        registerSubscription(ResponseTransformers.applyResponse(this, ApiServices.getCheckInService().checkIn())
                .subscribe(checkIn -> {
                    ToastUtils.show("签到成功，获得" + checkIn.minutes + "分钟");
                    // The balance is updated locally rather than fetched again; e.g. a balance of
                    // 30 and a 5-minute check-in give 35, which is saved and then announced to
                    // listeners.
                    UserSession.getAccount().balance += checkIn.minutes;
                    UserSession.saveAccount();
                    UserSession.notifyAccountChanged();
                    // Reloading shows today's new entry at once.
                    loadList();
                }));
    }
}
