/*
 * Loads the URL from the intent with JavaScript on, keeps navigation inside the WebView and shows
 * each finished page's title. Back walks the page history before leaving.
 */
package com.loopeer.android.apps.didacall.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.Bind;

import com.loopeer.android.apps.didacall.ActivityLauncher;
import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.ui.activity.base.DidacallBaseActivity;

/**
 * Shows EXTRA_URL in a WebView; links open in the same view, the page title above it.
 */
public class InnerWebActivity extends DidacallBaseActivity {

    @Bind(R.id.txt_title)
    TextView mTxtTitle;
    @Bind(R.id.web_view)
    WebView mWebView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps followed links in this view instead of handing them to a
        // browser.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override public void onPageFinished(WebView view, String url) {
                mTxtTitle.setText(view.getTitle());
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra(ActivityLauncher.EXTRA_URL));
    }

    @Override public void onBackPressed() {
        // Back closes the activity only when the WebView has no earlier page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
