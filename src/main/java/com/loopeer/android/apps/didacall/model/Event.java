/*
 * Filled by Gson as items of EventService's list and detail responses; url and imageUrl are plain
 * strings.
 */
package com.loopeer.android.apps.didacall.model;

import com.laputapp.model.BaseModel;

/** A traffic event of the discover tab. */
public class Event extends BaseModel {
    public String id;
    public String title;
    public String content;
    public String imageUrl;
    public String url;
    public long createdAt;
}
