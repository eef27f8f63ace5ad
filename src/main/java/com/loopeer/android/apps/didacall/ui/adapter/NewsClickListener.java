/*
 * Routes a click on a news item to its view holder's onNewsClick. The news, its list position and
 * the related news item are all captured when the listener is created.
 */
package com.loopeer.android.apps.didacall.ui.adapter;

import android.view.View;

import com.loopeer.android.apps.didacall.model.News;

final class NewsClickListener implements View.OnClickListener {
  private final NewsAdapter.NewsViewHolder holder;

  private final News news;

  private final int position;

  /**
   * Passed through unchanged, so it may be whatever the caller supplied, including null.
   */
  private final News relatedNews;

  private NewsClickListener(NewsAdapter.NewsViewHolder holder, News news, int position, News relatedNews) {
    this.holder = holder;
    this.news = news;
    this.position = position;
    this.relatedNews = relatedNews;
  }

  public static View.OnClickListener create(NewsAdapter.NewsViewHolder holder, News news, int position, News relatedNews) {
    return new NewsClickListener(holder, news, position, relatedNews);
  }

  @Override
  public void onClick(View view) {
    holder.onNewsClick(news, position, relatedNews, view);
  }
}
