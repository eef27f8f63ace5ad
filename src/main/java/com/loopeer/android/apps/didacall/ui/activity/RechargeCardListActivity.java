/*
 * Lists recharge cards through the ListDelegate contract. The list helper from the base activity
 * asks this class for an adapter, a key per item and an Observable of the data. onCreate prepares
 * the recharge service those requests use, and onPostCreate adds dividers to the helper's
 * RecyclerView.
 */
package com.loopeer.android.apps.didacall.ui.activity;

import android.os.Bundle;

import com.fastui.list.ListDelegate;
import com.laputapp.http.ApiResponse;
import com.laputapp.ui.adapter.ListSubscriberAdapter;
import com.loopeer.android.apps.didacall.api.ApiServices;
import com.loopeer.android.apps.didacall.api.service.RechargeService;
import com.loopeer.android.apps.didacall.model.RechargeCard;
import com.loopeer.android.apps.didacall.ui.activity.base.DidacallBaseActivity;
import com.loopeer.android.apps.didacall.ui.adapter.RechargeCardAdapter;
import com.loopeer.android.apps.didacall.ui.widget.DividerItemDecorations;

import java.util.List;

public class RechargeCardListActivity extends DidacallBaseActivity implements ListDelegate<RechargeCard> {
    private RechargeService rechargeService;


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rechargeService = ApiServices.getRechargeService();
    }

    @Override public ListSubscriberAdapter<RechargeCard> createAdapter() {
        return new RechargeCardAdapter(this);
    }

    /**
     * The decoration is added in onPostCreate rather than onCreate, after the base class's
     * creation steps have run and the list helper's RecyclerView can be reached.
     */
    @Override protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getListHelper().getRecyclerView().addItemDecoration(DividerItemDecorations.create(this));
    }

    @Override public Object getKey(RechargeCard entity) {
        return entity.id;
    }

    /**
     * The paging arguments are not used: every request calls card() with no parameters, so each
     * request is the same wherever the list is.
     */
    @Override public rx.Observable<ApiResponse<List<RechargeCard>>> requestData(String lastDate, String lastId) {
        return rechargeService.card();
    }
}
