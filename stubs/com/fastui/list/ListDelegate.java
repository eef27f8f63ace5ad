// Stand-in for the maker's library interface com.fastui.list.ListDelegate (not published): a screen that
// shows one server list; DidacallBaseActivity.ListHelper loads it into the adapter.
package com.fastui.list;

import com.laputapp.http.ApiResponse;
import com.laputapp.ui.adapter.ListSubscriberAdapter;

import java.util.List;

import rx.Observable;

public interface ListDelegate<T> {

    ListSubscriberAdapter<T> createAdapter();

    /** Tells items apart: a loaded item whose key is already listed is not added again. */
    Object getKey(T entity);

    /** lastDate: the page number for paged lists (else null); lastId: key of the last item shown (null at first). */
    Observable<ApiResponse<List<T>>> requestData(String lastDate, String lastId);
}
