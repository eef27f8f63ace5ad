/*
 * Uses the full event from the intent when there is one, otherwise fetches it by id. It renders
 * the event in the WebView either as inline HTML or by loading its URL.
 */
package com.loopeer.android.apps.didacall.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Bind;

import com.loopeer.android.apps.didacall.ActivityLauncher;
import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.api.ApiServices;
import com.loopeer.android.apps.didacall.api.ResponseTransformers;
import com.loopeer.android.apps.didacall.model.Event;
import com.loopeer.android.apps.didacall.ui.activity.base.DidacallBaseActivity;

/**
 * Shows the event given in EXTRA_EVENT, or loads it by EXTRA_ID: its content, else its page.
 */
public class EventDetailActivity extends DidacallBaseActivity {

    @Bind(R.id.txt_title)
    TextView mTxtTitle;
    @Bind(R.id.web_view)
    WebView mWebView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        Event event = (Event) getIntent().getSerializableExtra(ActivityLauncher.EXTRA_EVENT);
        if (event != null) {
            showEvent(event);
        } else {
            // The empty error handler leaves the screen blank when the load fails, instead of
            // raising the error from the subscriber.
            registerSubscription(ResponseTransformers.applyResponse(this,
                    ApiServices.getEventService().detail(getIntent().getStringExtra(ActivityLauncher.EXTRA_ID)))
                    .subscribe(this::showEvent, e -> {}));
        }
    }

    private void showEvent(Event event) {
        mTxtTitle.setText(event.title);
        // Empty or null content falls back to loading the event's page URL.
        if (TextUtils.isEmpty(event.content)) {
            mWebView.loadUrl(event.url);
        } else {
            // With a null base URL, relative links in the content have nothing to resolve against.
            mWebView.loadDataWithBaseURL(null, event.content, "text/html", "utf-8", null);
        }
    }
}
