/*
 * Plain data holder for one server ad, filled from the API response. Every field is a string, so
 * actionType is compared as text, as openItem does with "11".
 */
package com.loopeer.android.apps.didacall.ad;

import com.laputapp.model.BaseModel;

/**
 * A server ad: shown at position (the ad marker as a string); actionType "1".."10" picks what a
 * click does with actionValue (AdHelper.handleAdAction), "11" is a Taobao product with prices.
 */
public class AdvertBean extends BaseModel {
    public String id;
    public String position;
    public String actionType;
    public String actionValue;
    public String title;
    public String description;
    public String imageUrl;
    public String price;
    public String originalPrice;
}
