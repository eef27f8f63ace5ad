/*
 * Shows one news item as a title plus web content. If the starting intent carries a whole News
 * under EXTRA_NEWS, it is shown at once. Otherwise it is fetched from the news service by the id
 * under EXTRA_ID. Either way, showNews chooses between inline HTML and loading the item's page.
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
import com.loopeer.android.apps.didacall.model.News;
import com.loopeer.android.apps.didacall.ui.activity.base.DidacallBaseActivity;

/**
 * Shows the news given in EXTRA_NEWS, or loads it by EXTRA_ID: its content, else its page.
 */
public class NewsDetailActivity extends DidacallBaseActivity {

    @Bind(R.id.txt_title)
    TextView mTxtTitle;
    @Bind(R.id.web_view)
    WebView mWebView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate sets no layout here, because getContentLayoutId() returns 0 for a
        // screen that is not a ListDelegate. So this call to setContentView is what binds
        // mTxtTitle and mWebView before they are used.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        News news = (News) getIntent().getSerializableExtra(ActivityLauncher.EXTRA_NEWS);
        if (news != null) {
            showNews(news);
        } else {
            // The request is registered with the base screen, so it is unsubscribed in onDestroy.
            // The error callback does nothing, so a failed fetch leaves the title and page empty.
            registerSubscription(ResponseTransformers.applyResponse(this,
                    ApiServices.getNewsService().detail(getIntent().getStringExtra(ActivityLauncher.EXTRA_ID)))
                    .subscribe(this::showNews, e -> {}));
        }
    }

    private void showNews(News news) {
        mTxtTitle.setText(news.title);
        if (TextUtils.isEmpty(news.content)) {
            mWebView.loadUrl(news.url);
        } else {
            // Content wins over url whenever it is non-empty. A null base URL makes the WebView
            // resolve the HTML's relative links against about:blank.
            mWebView.loadDataWithBaseURL(null, news.content, "text/html", "utf-8", null);
        }
    }
}
