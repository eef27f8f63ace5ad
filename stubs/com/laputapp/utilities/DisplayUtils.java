package com.laputapp.utilities;

import android.content.Context;

/** Replacement for the maker's display helpers. */
public class DisplayUtils {

    public static int dpToPx(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
