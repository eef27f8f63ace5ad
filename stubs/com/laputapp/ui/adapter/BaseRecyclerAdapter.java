// Stand-in for the maker's library class com.laputapp.ui.adapter.BaseRecyclerAdapter (not published):
// the list adapter base the app's adapters extend; all behaviour lives in ListSubscriberAdapter.
package com.laputapp.ui.adapter;

import android.content.Context;

public abstract class BaseRecyclerAdapter<T> extends ListSubscriberAdapter<T> {

    public BaseRecyclerAdapter(Context context) {
        super(context);
    }
}
