package com.laputapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Replacement for the maker's LinearLayout with a foreground drawable. The platform (API 23+) draws
 * the android:foreground attribute of any view, so nothing more is needed.
 */
public class ForegroundLinearLayout extends LinearLayout {

    public ForegroundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
