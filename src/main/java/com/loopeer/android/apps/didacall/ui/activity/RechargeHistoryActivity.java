/*
 * Shows the user's recharge history as a paged list. onCreate fetches the recharge service and
 * labels two header columns, and the layout comes from getContentLayoutId. onPostCreate sets the
 * empty-list message and the dividers on the list helper. The PageListDelegate callbacks supply
 * the adapter, each record's id as key, the request Observable and a start page of 0.
 */
package com.loopeer.android.apps.didacall.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import butterknife.Bind;

import com.fastui.list.PageListDelegate;
import com.laputapp.http.ApiResponse;
import com.laputapp.ui.adapter.ListSubscriberAdapter;
import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.api.ApiServices;
import com.loopeer.android.apps.didacall.api.service.RechargeService;
import com.loopeer.android.apps.didacall.model.RechargeRecord;
import com.loopeer.android.apps.didacall.ui.activity.base.DidacallBaseActivity;
import com.loopeer.android.apps.didacall.ui.adapter.RechargeHistoryAdapter;
import com.loopeer.android.apps.didacall.ui.widget.DividerItemDecorations;

import java.util.List;

public class RechargeHistoryActivity extends DidacallBaseActivity implements PageListDelegate<RechargeRecord> {
    private RechargeService rechargeService;

    @Bind(R.id.text_record_head1)
    TextView mTextRecordHead1;

    @Bind(R.id.text_record_head3)
    TextView mTextRecordHead3;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rechargeService = ApiServices.getRechargeService();
        // Runs after super.onCreate because it writes to the @Bind header views. This class never
        // calls setContentView or ButterKnife.bind itself, so those views come from the base
        // class's setup.
        setupHeaders();
    }

    @Override protected int getContentLayoutId() {
        return R.layout.activity_recharge_history;
    }

    private void setupHeaders() {
        // Only the first and third header columns are relabelled here; any other header keeps the
        // text its layout gives it.
        mTextRecordHead1.setText("充值时长");
        mTextRecordHead3.setText("充值时间");
    }

    @Override protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // This message is shown by the list helper when the request returns no records.
        getListHelper().setEmptyMessage("还没有充值记录呢");
        getListHelper().getRecyclerView().addItemDecoration(DividerItemDecorations.create(this));
    }

    @Override public ListSubscriberAdapter<RechargeRecord> createAdapter() {
        return new RechargeHistoryAdapter(this);
    }

    @Override public Object getKey(RechargeRecord entity) {
        return entity.id;
    }

    /**
     * lastDate and lastId are not passed on, because history() takes no paging arguments, so every
     * page request issues the same call.
     */
    @Override
    public rx.Observable<ApiResponse<List<RechargeRecord>>> requestData(String lastDate, String lastId) {
        return rechargeService.history();
    }

    /**
     * Pages for this list are numbered from zero.
     */
    @Override public int getStartPage() {
        return 0;
    }
}
