/*
 * Holds the dial pad and the call log list. The keys append their text to the number field, delete
 * removes the last character, and call dials the typed number. The call log is read through a
 * ContentResolver query into CallLogAdapter's cursor. The query's filter depends on the show type
 * saved in the dial settings. The query is run again on every resume and whenever a
 * ContentObserver reports a change to the call log.
 */
package com.loopeer.android.apps.didacall.ui.fragment;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.ui.activity.DialSettingActivity;
import com.loopeer.android.apps.didacall.ui.adapter.CallLogAdapter;
import com.loopeer.android.apps.didacall.utils.CallLogHelper;
import com.loopeer.android.apps.didacall.utils.CallUtils;
import com.loopeer.android.apps.didacall.utils.EventParams;

/**
 * The dial pad and the call log. The log shows the calls the show type selects (all, the phone's
 * own or the ones this app made) and is queried again whenever the call log changes.
 */
public class CallLogFragment extends Fragment {

    /**
     * Only these columns are read, so CallLogAdapter can rely on just these ones.
     */
    private static final String[] PROJECTION = {CallLog.Calls._ID, CallLog.Calls.NUMBER,
            CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.CACHED_NAME};

    private RecyclerView mRecyclerView;
    private EditText mEditNumber;
    private CallLogAdapter mAdapter;
    /**
     * The Handler on the main looper makes onChange, and therefore reload, run on the UI thread,
     * where the adapter may be changed.
     */
    private final ContentObserver mCallLogObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            reload();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_call_log, container, false);
        mEditNumber = (EditText) view.findViewById(R.id.edit_dial_number);
        ViewGroup keys = (ViewGroup) view.findViewById(R.id.grid_dial_keys);
        // Assumes every child of the key grid is a Button. Its label, such as "5", "*" or "#", is
        // appended as typed.
        for (int i = 0; i < keys.getChildCount(); i++) {
            keys.getChildAt(i).setOnClickListener(v -> mEditNumber.append(((Button) v).getText()));
        }
        view.findViewById(R.id.btn_dial_delete).setOnClickListener(v -> {
            int length = mEditNumber.length();
            // Deletes only the last character, and does nothing on an empty field.
            if (length > 0) mEditNumber.getText().delete(length - 1, length);
        });
        // Dials whatever text is in the field, with no contact name, and tags the call with the
        // "Call_DialCall" event.
        view.findViewById(R.id.btn_dial_call).setOnClickListener(v -> CallUtils.dial(getActivity(),
                mEditNumber.getText().toString(), null, new EventParams("Call_DialCall")));
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter starts without a cursor. The reload in onResume gives it its first one.
        mAdapter = new CallLogAdapter(getActivity(), null, this);
        mRecyclerView.setAdapter(mAdapter);
        // Passing true also reports changes to the URIs below CONTENT_URI. The observer is removed
        // again in onDestroyView.
        getActivity().getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, mCallLogObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The show type may have been changed in the dial settings meanwhile.
        reload();
    }

    @Override
    public void onDestroyView() {
        getActivity().getContentResolver().unregisterContentObserver(mCallLogObserver);
        // Swapping in a null cursor lets the adapter let go of the last query's cursor while the
        // view is torn down.
        mAdapter.changeCursor(null);
        super.onDestroyView();
    }

    private void reload() {
        String selection = null;
        String[] args = null;
        int showType = CallUtils.getShowType(getActivity());
        // SHOW_TYPE_DIDA keeps only calls whose cached number label equals
        // CallLogHelper.APP_LABEL.
        if (showType == DialSettingActivity.SHOW_TYPE_DIDA) {
            selection = CallLog.Calls.CACHED_NUMBER_LABEL + " = ?";
            args = new String[]{CallLogHelper.APP_LABEL};
        } else if (showType == DialSettingActivity.SHOW_TYPE_SYSTEM) {
            // The IS NULL test is needed because in SQL NULL != ? is never true. Without it, calls
            // with no label would vanish from the phone-only view.
            selection = CallLog.Calls.CACHED_NUMBER_LABEL + " IS NULL OR " + CallLog.Calls.CACHED_NUMBER_LABEL + " != ?";
            args = new String[]{CallLogHelper.APP_LABEL};
        }
        // Any other show type leaves selection null, which shows every call. DEFAULT_SORT_ORDER
        // lists the newest call first.
        mAdapter.changeCursor(getActivity().getContentResolver().query(CallLog.Calls.CONTENT_URI,
                PROJECTION, selection, args, CallLog.Calls.DEFAULT_SORT_ORDER));
    }

    /**
     * Exposes the list view, for example to reset its scroll.
     */
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }
}
