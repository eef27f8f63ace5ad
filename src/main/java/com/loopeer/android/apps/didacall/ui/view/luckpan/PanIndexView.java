/*
 * Draws a fixed pointer marker: a light yellow oval, then a smaller yellow oval on top that leaves
 * a ring of borderWidth, then a yellow triangle reaching up to the top edge. onSizeChanged derives
 * both oval rectangles from the new size and onDraw reads them, so drawing relies on a size change
 * having run first. All shapes share one Paint, whose colour is set before each draw.
 */
package com.loopeer.android.apps.didacall.ui.view.luckpan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.laputapp.utilities.DisplayUtils;

public class PanIndexView extends View {
    private int viewWidth;
    private int viewHeight;
    /**
     * Opening of the pointer in degrees. Its base corners sit on the inner oval at -90 plus and
     * minus half of it.
     */
    private float angle = 30;
    //轮盘距离 View 的间距
    private float inset = DisplayUtils.dpToPx(12, getContext());
    //轮盘圈的宽度
    private float borderWidth = DisplayUtils.dpToPx(8, getContext());

    private int innerColor = Color.parseColor("#FFDC44");
    private int outerColor = Color.parseColor("#FCEF86");

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF outerRect = new RectF();
    private RectF innerRect = new RectF();

    public PanIndexView(Context context) {
        super(context);
    }

    public PanIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PanIndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The outer oval is inset by inset on every side and the inner oval by a further
        // borderWidth, so the inner oval is 40dp narrower than the view on each axis.
        outerRect.left = inset;
        outerRect.top = inset;
        outerRect.right = w - inset;
        outerRect.bottom = h - inset;

        innerRect.left = outerRect.left + borderWidth;
        innerRect.top = outerRect.top + borderWidth;
        innerRect.right = outerRect.right - borderWidth;
        innerRect.bottom = outerRect.bottom - borderWidth;
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Order matters: the inner oval covers the centre of the outer one, and the pointer is
        // painted over both.
        drawOuterOval(canvas);
        drawInnerOval(canvas);
        drawPointer(canvas);
    }

    private void drawPointer(Canvas canvas) {
        Path path = new Path();
        // The apex is at the top centre of the view. With angle 30 the base corners fall on the
        // inner oval at -75 and -105 degrees, near its top and one on each side of centre.
        path.moveTo(viewWidth / 2, 0);
        float[] rightCorner = computeEllipsePoint(-90 + angle / 2);
        float[] leftCorner = computeEllipsePoint(-90 - angle / 2);
        path.lineTo(rightCorner[0], rightCorner[1]);
        path.lineTo(leftCorner[0], leftCorner[1]);
        path.close();
        paint.setColor(innerColor);
        canvas.drawPath(path, paint);
    }

    private void drawInnerOval(Canvas canvas) {
        paint.setColor(innerColor);
        canvas.drawOval(innerRect, paint);
    }

    private void drawOuterOval(Canvas canvas) {
        paint.setColor(outerColor);
        canvas.drawOval(outerRect, paint);
    }

    private float[] computeEllipsePoint(float angle) {
        float[] point = new float[2];
        // Point on an ellipse around the view centre using the inner oval's half-width and
        // half-height. Negative angles go upward because canvas y grows downward.
        float x = (float) (getWidth() / 2 + innerRect.width() / 2 * Math.cos(angle * Math.PI / 180));
        float y = (float) (getHeight() / 2 + innerRect.height() / 2 * Math.sin(angle * Math.PI / 180));
        point[0] = x;
        point[1] = y;
        return point;
    }
}
