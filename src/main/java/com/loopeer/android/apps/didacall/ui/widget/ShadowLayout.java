/*
 * A FrameLayout that paints, behind each child, a rounded rectangle of the child's size moved down
 * by 3dp. The colour is the dark accent unless setShadowColor changes it. Extra bottom padding
 * leaves room for the shifted shape, and onDraw runs before the children are drawn, so the shadow
 * sits beneath them.
 */
package com.loopeer.android.apps.didacall.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.loopeer.android.apps.didacall.R;

/** Draws a round-ended shadow of one colour a little below each child. */
public class ShadowLayout extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float offset;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 3dp in pixels; for example, a density of 2 gives 6px.
        offset = 3 * getResources().getDisplayMetrics().density;
        paint.setColor(ContextCompat.getColor(context, R.color.theme_accent_dark));
        // Added once on construction so the lowest child's shifted shadow stays inside the
        // layout's bounds.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + (int) offset);
        // FrameLayout skips onDraw by default; without this no shadow is drawn.
        setWillNotDraw(false);
    }

    public void setShadowColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            rect.set(child.getLeft(), child.getTop() + offset, child.getRight(), child.getBottom() + offset);
            // Half the shorter side of the rect rounds its ends fully, as in ArcButton.
            float radius = Math.min(rect.width(), rect.height()) / 2f;
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }
}
