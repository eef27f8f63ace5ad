/*
 * Adapter for news rows, with an optional ad that takes position 0 when it is set. All positions
 * after the ad are shifted by one to find their news item. News rows open the news detail. The ad
 * row reports an impression each time it is bound. On a tap it either opens a Taobao item or opens
 * its landing page in the browser and reports the click.
 */
package com.loopeer.android.apps.didacall.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.loopeer.android.apps.didacall.ActivityLauncher;
import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.ad.item.BaseAdItem;
import com.loopeer.android.apps.didacall.ad.item.TaobaoAdItem;
import com.loopeer.android.apps.didacall.model.News;

import java.util.ArrayList;
import java.util.List;

/**
 * News rows; when an ad is set it takes the first row.
 */
public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_NEWS = 0;
    private static final int TYPE_AD = 1;

    private final List<News> newsList = new ArrayList<>();
    /**
     * When non-null, this adds one row at the top, and every news index is offset by one.
     */
    private BaseAdItem ad;

    public void setNews(List<News> news) {
        newsList.clear();
        if (news != null) newsList.addAll(news);
        notifyDataSetChanged();
    }

    public void setAd(BaseAdItem ad) {
        this.ad = ad;
        notifyDataSetChanged();
    }

    public boolean hasAd() {
        return ad != null;
    }

    @Override public int getItemViewType(int position) {
        return ad != null && position == 0 ? TYPE_AD : TYPE_NEWS;
    }

    @Override public int getItemCount() {
        // For example, five news items with an ad give six rows; without the ad they give five.
        return newsList.size() + (ad != null ? 1 : 0);
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return viewType == TYPE_AD
                ? new AdViewHolder(inflater.inflate(R.layout.list_item_news_ad, parent, false))
                : new NewsViewHolder(inflater.inflate(R.layout.list_item_news, parent, false));
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AdViewHolder) {
            ((AdViewHolder) holder).bind();
        } else {
            // Turns the adapter position into a news index. With an ad, position 3 is news item 2.
            int index = position - (ad != null ? 1 : 0);
            ((NewsViewHolder) holder).bind(newsList.get(index), index);
        }
    }

    class NewsViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.img_news)
        SimpleDraweeView mImgNews;
        @Bind(R.id.txt_title)
        TextView mTxtTitle;
        @Bind(R.id.txt_summary)
        TextView mTxtSummary;

        NewsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bind(News news, int position) {
            mImgNews.setImageURI(news.imageUrl);
            mTxtTitle.setText(news.title);
            mTxtSummary.setText(news.summary);
            // The same News is passed both as the item and as the related news given to
            // onNewsClick.
            itemView.setOnClickListener(NewsClickListener.create(this, news, position, news));
        }

        void onNewsClick(News news, int position, News relatedNews, View view) {
            // Passes the id along with the whole item, so the detail screen has both.
            ActivityLauncher.openNewsDetail(view.getContext(), news.id, relatedNews);
        }
    }

    class AdViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.img_ad)
        SimpleDraweeView mImgAd;

        AdViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bind() {
            mImgAd.setImageURI(ad.getImageUrl());
            itemView.setOnClickListener(AdClickListener.create(this));
            // The impression is reported on every bind, so each rebind of the ad row reports
            // again.
            ad.trackImpression(mImgAd);
        }

        void onAdClick(View view) {
            // The Taobao branch casts the view's context to an Activity, so the list must live in
            // an Activity. Only the other branch calls trackClick.
            if (ad instanceof TaobaoAdItem) {
                ((TaobaoAdItem) ad).openItem((Activity) view.getContext());
            } else {
                ActivityLauncher.openUrlInBrowser(view.getContext(), ad.getLandingUrl());
                ad.trackClick(mImgAd);
            }
        }
    }
}
