/*
 * Supplies the invite list to the base class's list helper through the ListDelegate hooks:
 * createAdapter builds the rows, getKey identifies each row and requestData makes the request. It
 * reuses the recharge history layout and relabels its three headers.
 */
package com.loopeer.android.apps.didacall.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.fastui.list.ListDelegate;
import com.laputapp.http.ApiResponse;
import com.laputapp.ui.adapter.BaseRecyclerAdapter;
import com.laputapp.ui.adapter.ListSubscriberAdapter;
import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.api.ApiServices;
import com.loopeer.android.apps.didacall.model.Invite;
import com.loopeer.android.apps.didacall.ui.activity.base.DidacallBaseActivity;
import com.loopeer.android.apps.didacall.utils.DateUtils;

import java.util.List;

import rx.Observable;

/**
 * The invites sent: number, whether it registered, date. Uses the recharge history's layout.
 */
public class InviteLogActivity extends DidacallBaseActivity implements ListDelegate<Invite> {

    @Bind(R.id.text_record_head1)
    TextView mTextRecordHead1;
    @Bind(R.id.text_record_head2)
    TextView mTextRecordHead2;
    @Bind(R.id.text_record_head3)
    TextView mTextRecordHead3;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The headers are relabelled in the row's column order: phone, registration state, invite
        // date.
        mTextRecordHead1.setText("邀请号码");
        mTextRecordHead2.setText("状态");
        mTextRecordHead3.setText("邀请时间");
    }

    @Override protected int getContentLayoutId() {
        return R.layout.activity_recharge_history;
    }

    @Override protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // This message is shown when the request returns no invites.
        getListHelper().setEmptyMessage("还没有邀请记录呢");
    }

    @Override public ListSubscriberAdapter<Invite> createAdapter() {
        return new BaseRecyclerAdapter<Invite>(this) {
            @Override public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int type) {
                return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.list_item_record, parent, false)) {
                };
            }

            @Override public void bindItem(Invite invite, int position, RecyclerView.ViewHolder holder) {
                ((TextView) holder.itemView.findViewById(R.id.text_record_list1)).setText(invite.phone);
                ((TextView) holder.itemView.findViewById(R.id.text_record_list2)).setText(invite.registered ? "已注册" : "未注册");
                ((TextView) holder.itemView.findViewById(R.id.text_record_list3)).setText(DateUtils.formatDate(invite.createdAt));
            }
        };
    }

    /**
     * The phone number serves as each invite's key, so two invites with the same number share one
     * key.
     */
    @Override public Object getKey(Invite entity) {
        return entity.phone;
    }

    /**
     * The paging arguments are ignored, so every call asks for the whole invite list.
     */
    @Override public Observable<ApiResponse<List<Invite>>> requestData(String lastDate, String lastId) {
        return ApiServices.getInviteService().list();
    }
}
