/*
 * A text view for one dial-setting choice whose background is the bg_dial_setting_item drawable,
 * so its look follows the selected state.
 */
package com.loopeer.android.apps.didacall.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.loopeer.android.apps.didacall.R;

/**
 * One choice of the dial settings; its selected state (set by DialSettingActivity) shows through
 * the background selector.
 */
public class DialSettingItemView extends AppCompatTextView {

    public DialSettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super, so it replaces any background given in the layout.
        setBackgroundResource(R.drawable.bg_dial_setting_item);
    }
}
