/*
 * Builds a pill-shaped button from two GradientDrawables held in a StateListDrawable, one in the
 * accent colour for enabled and one grey for disabled. The round ends depend on the size, so the
 * radius is set in onSizeChanged on both shapes. The state list holds those shapes by reference,
 * so the change takes effect there.
 */
package com.loopeer.android.apps.didacall.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.Button;

import com.loopeer.android.apps.didacall.R;

/** A button with round ends: theme colour when enabled, grey when disabled. */
public class ArcButton extends Button {

    private final GradientDrawable enabledShape = new GradientDrawable();
    private final GradientDrawable disabledShape = new GradientDrawable();

    public ArcButton(Context context) {
        this(context, null);
    }

    public ArcButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        enabledShape.setColor(ContextCompat.getColor(context, R.color.theme_accent));
        disabledShape.setColor(ContextCompat.getColor(context, R.color.button_disabled));
        StateListDrawable background = new StateListDrawable();
        // A state list uses its first matching entry and the empty set matches everything, so the
        // disabled entry must come first or it would never show.
        background.addState(new int[]{-android.R.attr.state_enabled}, disabledShape);
        background.addState(new int[]{}, enabledShape);
        setBackground(background);
        setTextColor(ContextCompat.getColor(context, R.color.text_color_white));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Half the shorter side gives fully round ends; for example, 300 by 96 px gives a radius
        // of 48.
        float radius = Math.min(w, h) / 2f;
        enabledShape.setCornerRadius(radius);
        disabledShape.setCornerRadius(radius);
    }
}
