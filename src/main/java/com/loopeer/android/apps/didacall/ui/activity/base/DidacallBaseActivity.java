/*
 * Base of the app's screens. onCreate sets the layout named by getContentLayoutId() and colours
 * the status bar. Every setContentView call binds the ButterKnife fields. Requests passed to
 * registerSubscription share one CompositeSubscription, which is unsubscribed in onDestroy. For
 * screens that implement ListDelegate, onPostCreate builds a ListHelper that loads the list at
 * once. A PageListDelegate also gets the next page when the list is scrolled to its end.
 */
package com.loopeer.android.apps.didacall.ui.activity.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fastui.list.ListDelegate;
import com.fastui.list.PageListDelegate;
import com.laputapp.ui.adapter.ListSubscriberAdapter;
import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.api.ResponseTransformers;
import com.loopeer.android.apps.didacall.utils.StatusBarUtils;
import com.loopeer.android.apps.didacall.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import butterknife.ButterKnife;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the app's screens: layout from getContentLayoutId() bound by ButterKnife, status bar
 * colour, request subscriptions ended with the screen, a progress dialog, and the list of screens
 * that implement ListDelegate / PageListDelegate (getListHelper()).
 */
public class DidacallBaseActivity extends AppCompatActivity {

    /**
     * Collects every request the screen or its ListHelper starts, so that onDestroy can end them
     * all together.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private ProgressDialog progressDialog;
    private ListHelper<?> listHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A layout id of 0 means the subclass sets its own layout later, as NewsDetailActivity
        // does after super.onCreate.
        if (getContentLayoutId() != 0) setContentView(getContentLayoutId());
        setupStatusBar();
    }

    /** The screen's layout; list screens without one get R.layout.activity_list. */
    protected int getContentLayoutId() {
        return this instanceof ListDelegate ? R.layout.activity_list : 0;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding after each setContentView means views are only usable once a layout has been
        // set. Any layout set later is bound again.
        ButterKnife.bind(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        ButterKnife.bind(this);
    }

    protected void setupStatusBar() {
        StatusBarUtils.setStatusBarColor(this, false, R.color.theme_accent);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after the subclass's onCreate, so a layout the subclass set itself
        // already exists here. The null check keeps a second helper, and a second load, from being
        // created.
        if (this instanceof ListDelegate && listHelper == null) {
            listHelper = new ListHelper<>((ListDelegate<?>) this);
        }
    }

    public ListHelper<?> getListHelper() {
        return listHelper;
    }

    public void registerSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    public void showProgressLoading(String message) {
        // One dialog is made lazily and reused. It cannot be cancelled, so it stays up until
        // dismissProgressLoading is called.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        // Calling this again while the dialog is showing only changes its message.
        if (!progressDialog.isShowing()) progressDialog.show();
    }

    public void dismissProgressLoading() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    /** A request failed to reach the server. */
    public void onRequestError() {
        dismissProgressLoading();
        ToastUtils.show(getString(R.string.common_net_error));
    }

    /** Called once when the screen is finishing. */
    protected void onPageClosed() {
    }

    @Override
    public void finish() {
        // isFinishing() is false only on the first finish(), so onPageClosed runs once even if
        // finish() is called twice.
        if (!isFinishing()) onPageClosed();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        dismissProgressLoading();
        // Unsubscribing here keeps late responses from reaching a destroyed screen's views.
        subscriptions.unsubscribe();
        super.onDestroy();
    }

    /**
     * Loads a ListDelegate's items into its adapter on R.id.recycler_view; shows R.id.text_empty
     * (or the empty message) when there are none. A PageListDelegate gets its next page when the
     * list is scrolled to the end, until a page brings no new item.
     */
    public class ListHelper<T> {
        private final ListDelegate<T> delegate;
        private final ListSubscriberAdapter<T> adapter;
        private final RecyclerView recyclerView;
        private final TextView emptyView;
        /**
         * Current page number for a PageListDelegate. It starts at getStartPage() and rises by one
         * for each loadMore.
         */
        private int page;
        /**
         * True while a request is in flight, so that scroll events do not start overlapping loads.
         */
        private boolean loading;
        /**
         * Turned false by the first load that adds no new key, which stops any further loadMore.
         */
        private boolean hasMore = true;

        ListHelper(ListDelegate<T> delegate) {
            this.delegate = delegate;
            recyclerView = findViewById(R.id.recycler_view);
            emptyView = findViewById(R.id.text_empty);
            adapter = delegate.createAdapter();
            recyclerView.setLayoutManager(new LinearLayoutManager(DidacallBaseActivity.this));
            recyclerView.setAdapter(adapter);
            if (delegate instanceof PageListDelegate) {
                page = ((PageListDelegate<T>) delegate).getStartPage();
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override public void onScrolled(RecyclerView view, int dx, int dy) {
                        // canScrollVertically(1) is false once the list cannot move further down,
                        // which means the last row is reached.
                        if (!view.canScrollVertically(1)) loadMore();
                    }
                });
            }
            // The first load has no last id. For a paging delegate, it asks for the start page.
            load(null);
        }

        public RecyclerView getRecyclerView() {
            return recyclerView;
        }

        public void setEmptyMessage(String message) {
            if (emptyView != null) emptyView.setText(message);
        }

        private void loadMore() {
            // No paging happens while a load runs, after a load that added nothing, or while the
            // list is still empty.
            if (loading || !hasMore || adapter.getItemCount() == 0) return;
            List<T> data = adapter.getData();
            // The page number rises before the request. With start page 1, the second request
            // sends "2" together with the key of the last item shown.
            page++;
            load(String.valueOf(delegate.getKey(data.get(data.size() - 1))));
        }

        private void load(String lastId) {
            loading = true;
            // The page number travels in the lastDate argument, and non-paging delegates get null
            // there.
            String lastDate = delegate instanceof PageListDelegate ? String.valueOf(page) : null;
            // doOnTerminate clears loading after either success or error. Errors go to
            // onRequestError, which dismisses the dialog and shows the network-error toast.
            registerSubscription(ResponseTransformers.applyResponse(DidacallBaseActivity.this,
                    delegate.requestData(lastDate, lastId))
                    .doOnTerminate(() -> loading = false)
                    .subscribe(this::onLoaded, e -> onRequestError()));
        }

        /**
         * New items are appended to the current ones, and any whose getKey is already present is
         * dropped. For example, keys 1,2,3 plus a page of 3,4 give 1,2,3,4 and hasMore stays true.
         * A page holding only 3 adds nothing and sets hasMore to false. A null list counts as
         * empty.
         */
        private void onLoaded(List<T> items) {
            List<T> merged = new ArrayList<>(adapter.getData());
            Set<Object> keys = new HashSet<>();
            for (T item : merged) keys.add(delegate.getKey(item));
            int before = merged.size();
            if (items != null) {
                for (T item : items) {
                    if (keys.add(delegate.getKey(item))) merged.add(item);
                }
            }
            hasMore = merged.size() > before;
            adapter.updateData(merged);
            // The empty view shows only while the merged list has no item.
            if (emptyView != null) emptyView.setVisibility(merged.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
