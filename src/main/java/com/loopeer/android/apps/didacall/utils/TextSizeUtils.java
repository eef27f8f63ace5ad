/*
 * Measures the EditText's text at the default size with a copy of its paint. If the text is wider
 * than the space inside the padding, the size is scaled down in proportion, stopping at minSize.
 */
package com.loopeer.android.apps.didacall.utils;

import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.EditText;

/**
 * Fits an EditText's text to its width: the default size (pixels) when the text fits, else
 * smaller, down to minSize.
 */
public class TextSizeUtils {

    public static void fitTextToWidth(EditText editText, int defaultSize, int minSize) {
        int width = editText.getWidth() - editText.getPaddingLeft() - editText.getPaddingRight();
        // Before layout the width is 0, so nothing changes until the view has a size.
        if (width <= 0 || defaultSize <= 0) {
            return;
        }
        // A copy, so setting a size for measuring leaves the view's own paint untouched.
        Paint paint = new Paint(editText.getPaint());
        paint.setTextSize(defaultSize);
        float textWidth = paint.measureText(editText.getText().toString());
        // For example, width 300, default 40 and text 400 wide give 40 × 300 / 400 = 30, which is
        // kept if minSize is below 30.
        float size = textWidth > width ? Math.max(minSize, defaultSize * width / textWidth) : defaultSize;
        // Skips setting an unchanged size and the relayout it would cause.
        if (size != editText.getTextSize()) {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
