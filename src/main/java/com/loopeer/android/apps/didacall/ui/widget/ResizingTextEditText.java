/*
 * Edit text that reruns TextSizeUtils.fitTextToWidth whenever its text or its size changes,
 * bounded by its starting text size and a minimum read from the ResizingText styleable.
 */
package com.loopeer.android.apps.didacall.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.utils.TextSizeUtils;

public class ResizingTextEditText extends EditText {
    /**
     * Set after the EditText constructor returns, so it holds the size already applied from XML.
     */
    private final int defaultTextSize = (int) getTextSize();
    private final int minTextSize;

    public ResizingTextEditText(Context context, AttributeSet attributeSet){
        super(context,attributeSet);
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, R.styleable.ResizingText);
        // Without this attribute the minimum equals the default size.
        minTextSize = (int) attributes.getDimension(R.styleable.ResizingText_resizing_text_min_size, defaultTextSize);
        // The TypedArray must be recycled once its values are read.
        attributes.recycle();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int count) {
        super.onTextChanged(text, start, before, count);
        TextSizeUtils.fitTextToWidth(this, defaultTextSize, minTextSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        TextSizeUtils.fitTextToWidth(this, defaultTextSize, minTextSize);
    }
}
