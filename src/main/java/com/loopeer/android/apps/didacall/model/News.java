/*
 * Filled by Gson as items of NewsService's list and detail responses; summary and content are
 * separate text fields.
 */
package com.loopeer.android.apps.didacall.model;

import com.laputapp.model.BaseModel;

/** A news item of the discover tab. */
public class News extends BaseModel {
    public String id;
    public String title;
    public String summary;
    public String content;
    public String imageUrl;
    public String url;
    public String source;
    public long createdAt;
}
