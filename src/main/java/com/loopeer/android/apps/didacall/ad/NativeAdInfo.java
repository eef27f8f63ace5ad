/*
 * Gson model for a native ad's JSON. Each field is filled from the key named in its
 * SerializedName, and a key missing from the JSON leaves its field null, zero or 0.0.
 */
package com.loopeer.android.apps.didacall.ad;

import com.google.gson.annotations.SerializedName;
import com.laputapp.model.BaseModel;

public class NativeAdInfo extends BaseModel {

    @SerializedName("title")
    public String title;

    @SerializedName("description")
    public String description;

    @SerializedName("cta")
    public String cta;

    @SerializedName("icon")
    public AdIcon icon;

    @SerializedName("screenshots")
    public AdScreenshot screenshots;

    @SerializedName("landingURL")
    public String landingURL;

    /**
     * Screenshot and icon have the same shape: an image url, width, height and an aspectRatio that
     * is read as given rather than computed here.
     */
    public static class AdScreenshot {

        @SerializedName("url")
        public String url;

        @SerializedName("width")
        public int width;

        @SerializedName("height")
        public int height;

        @SerializedName("aspectRatio")
        public double aspectRatio;
    }

    public static class AdIcon {

        @SerializedName("url")
        public String url;

        @SerializedName("width")
        public int width;

        @SerializedName("height")
        public int height;

        @SerializedName("aspectRatio")
        public double aspectRatio;
    }
}
