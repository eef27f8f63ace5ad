/*
 * Makes a RecyclerView decoration that reserves one pixel under every row and paints that pixel in
 * the divider colour. The offset and the drawing must agree on the height so the line sits exactly
 * in the gap.
 */
package com.loopeer.android.apps.didacall.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.loopeer.android.apps.didacall.R;

/** List dividers: a 1px line of the divider colour under each row. */
public class DividerItemDecorations {

    public static RecyclerView.ItemDecoration create(Context context) {
        final Paint paint = new Paint();
        paint.setColor(ContextCompat.getColor(context, R.color.divider_color));
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // One pixel at the bottom only; rows get no other spacing.
                outRect.set(0, 0, 0, 1);
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    // A child's bottom excludes the decoration offset, so this one-pixel rect
                    // fills exactly the reserved gap; only attached children get a line.
                    c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + 1, paint);
                }
            }
        };
    }
}
